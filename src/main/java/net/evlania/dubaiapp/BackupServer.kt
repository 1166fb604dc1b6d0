/*
 * Keeps the backup settings in the backup_prefs SharedPreferences and talks to the server's
 * /api/backup endpoints. An upload reads six Room tables, turns them into JSON with Gson, gzips it
 * and, when encryption is on, encrypts it with a password-derived key before posting. A restore
 * runs those steps in reverse and inserts the rows again. Every request is built by backupRequest
 * for the base URL and token and sent through the shared backupClient. Each network function
 * returns a BackupInfo, a Boolean or a status string instead of throwing, because each one catches
 * its failures.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.CallLogEntity
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.DraftEntity
import net.evlania.dubaiapp.data.model.FavoriteAdEntity
import net.evlania.dubaiapp.data.model.RecentMediaEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

// The server backup of the chats, favourites, contacts and call history (the backup screen,
// BackupWorker and the restore offer after login): a gzipped JSON of those tables, AES-GCM
// encrypted with a key from the user's password when backup encryption is on.

/** What the server holds: whether a backup exists, when it was made, its size and if encrypted. */
data class BackupInfo(
    val exists: Boolean = false,
    val createdAt: Long = 0L,
    val size: Long = 0L,
    val encrypted: Boolean = false
)

/**
 * One preferences file holds both the encryption switch and the schedule name.
 */
private const val BACKUP_PREFS = "backup_prefs"
/**
 * Missing means off: the getter below defaults to false.
 */
private const val KEY_ENCRYPTION = "backup_encryption_enabled"
private const val KEY_SCHEDULE = "backup_schedule"
/**
 * Unique work name, so enqueuing again replaces the single periodic job instead of adding another.
 */
private const val AUTO_BACKUP_WORK = "auto_backup"

fun isBackupEncryptionEnabled(context: Context): Boolean =
    context.getSharedPreferences(BACKUP_PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENCRYPTION, false)

fun setBackupEncryptionEnabled(context: Context, enabled: Boolean) {
    context.getSharedPreferences(BACKUP_PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENCRYPTION, enabled).apply()
}

/**
 * The schedule is stored by enum name; a missing or unknown name falls back to OFF.
 */
fun getBackupSchedule(context: Context): BackupSchedule =
    context.getSharedPreferences(BACKUP_PREFS, Context.MODE_PRIVATE).getString(KEY_SCHEDULE, null)
        ?.let { name -> BackupSchedule.entries.firstOrNull { it.name == name } } ?: BackupSchedule.OFF

/** Stores the choice and enqueues BackupWorker on its period; MANUAL and OFF cancel the work. */
fun setBackupSchedule(context: Context, schedule: BackupSchedule) {
    // The choice is saved before any scheduling, so the screen reads it back even when the work is
    // cancelled.
    context.getSharedPreferences(BACKUP_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SCHEDULE, schedule.name).apply()
    // Periods in days; MONTHLY is a fixed 30 days, not a calendar month.
    val days = when (schedule) {
        BackupSchedule.DAILY -> 1L
        BackupSchedule.WEEKLY -> 7L
        BackupSchedule.MONTHLY -> 30L
        BackupSchedule.MANUAL, BackupSchedule.OFF -> 0L
    }
    val workManager = WorkManager.getInstance(context)
    // MANUAL and OFF cancel any running periodic job and enqueue nothing.
    if (days == 0L) {
        workManager.cancelUniqueWork(AUTO_BACKUP_WORK)
        return
    }
    val request = PeriodicWorkRequestBuilder<BackupWorker>(days, TimeUnit.DAYS)
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .build()
    // UPDATE keeps the existing unique job and applies the new period and constraints; the job
    // runs only with a network connection.
    workManager.enqueueUniquePeriodicWork(AUTO_BACKUP_WORK, ExistingPeriodicWorkPolicy.UPDATE, request)
}

/**
 * Created on first use and shared by every backup call: 15 s to connect, 60 s to read, which
 * allows for large bodies.
 */
private val backupClient: OkHttpClient by lazy {
    OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
}

/**
 * Returns a builder so each caller adds its own method, body and headers. The token comes from the
 * Room profile, or getToken when that is null, and is sent as both a Bearer header and an
 * auth_token cookie.
 */
private suspend fun backupRequest(context: Context, path: String): Request.Builder {
    val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: getToken(context)
    return Request.Builder()
        .url("${ServerConfig.getBaseUrl(context)}$path")
        .addHeader("Authorization", "Bearer $token")
        .addHeader("Cookie", "auth_token=$token")
}

/** Reads /api/backup/info; any failure counts as no backup. */
suspend fun checkBackupInfo(context: Context): BackupInfo = withContext(Dispatchers.IO) {
    // A non-2xx response or an empty body gives the default BackupInfo, and each missing JSON
    // field keeps its default.
    try {
        backupClient.newCall(backupRequest(context, "/api/backup/info").get().build()).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext BackupInfo()
            val json = JSONObject(resp.body?.string() ?: "{}")
            BackupInfo(
                exists = json.optBoolean("exists", false),
                createdAt = json.optLong("created_at", 0L),
                size = json.optLong("size", 0L),
                encrypted = json.optBoolean("encrypted", false)
            )
        }
    } catch (e: Exception) {
        Log.e("Backup", "💥 خطا در خواندن اطلاعات بک‌آپ: ${e.message}")
        BackupInfo()
    }
}

/**
 * Costs one network call; it is true only when the server reports exists.
 */
suspend fun hasExistingBackup(context: Context): Boolean = checkBackupInfo(context).exists

/**
 * Gson uses these property names as JSON keys in both directions, so renaming one breaks restores
 * of backups already on the server.
 */
private class BackupData(
    val messages: List<ChatMessageEntity> = emptyList(),
    val contacts: List<ContactEntity> = emptyList(),
    val favorites: List<FavoriteAdEntity> = emptyList(),
    val drafts: List<DraftEntity> = emptyList(),
    val recentMedia: List<RecentMediaEntity> = emptyList(),
    val callLogs: List<CallLogEntity> = emptyList()
)

/**
 * use closes the gzip stream, writing its trailer, before toByteArray reads the buffer; reading
 * inside use would give a truncated archive.
 */
private fun gzip(bytes: ByteArray): ByteArray =
    ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()

private fun gunzip(bytes: ByteArray): ByteArray = GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }

/**
 * PBKDF2 with HMAC-SHA256, 10,000 iterations, 256-bit output, so AES-256. The same password and
 * salt always give the same key, which is why the salt travels inside the payload.
 */
private fun keyFor(password: String, salt: ByteArray): SecretKeySpec {
    val spec = PBEKeySpec(password.toCharArray(), salt, 10_000, 256)
    return SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
}

/** salt(16) + iv(12) + AES-GCM ciphertext. */
private fun encrypt(bytes: ByteArray, password: String): ByteArray {
    val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, keyFor(password, salt), GCMParameterSpec(128, iv))
    return salt + iv + cipher.doFinal(bytes)
}

/** Throws when the password is wrong (the GCM tag does not match). */
private fun decrypt(bytes: ByteArray, password: String): ByteArray {
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // Rebuilds the key from the stored salt (bytes 0 to 15) and uses bytes 16 to 27 as the IV,
    // matching the encrypt layout.
    cipher.init(Cipher.DECRYPT_MODE, keyFor(password, bytes.copyOfRange(0, 16)), GCMParameterSpec(128, bytes.copyOfRange(16, 28)))
    // Input shorter than 28 bytes also throws; both callers catch this.
    return cipher.doFinal(bytes, 28, bytes.size - 28)
}

/**
 * Uploads a backup of this device's data. With encryption on a password is needed
 * ("NEED_PASSWORD" without one). Returns the text to show; errors start with "خطا".
 */
suspend fun uploadBackup(context: Context, password: String? = null): String = withContext(Dispatchers.IO) {
    val encrypted = isBackupEncryptionEnabled(context)
    // Returned before any database read or network call, so the screen can ask for a password and
    // retry.
    if (encrypted && password.isNullOrEmpty()) return@withContext "NEED_PASSWORD"
    try {
        val db = AppDatabase.getInstance(context)
        val data = BackupData(
            messages = db.chatMessageDao().getAllMessagesForBackup(),
            contacts = db.contactDao().getAllContactsForBackup(),
            favorites = db.favoriteAdDao().getAllFavoritesForBackup(),
            drafts = db.draftDao().getAllDraftsForBackup(),
            recentMedia = db.recentMediaDao().getAllForBackup(),
            callLogs = db.callLogDao().getRecentCallsSync()
        )
        // Kotlin's toByteArray encodes UTF-8; restore reverses these steps in the opposite order:
        // decrypt, gunzip, parse.
        val plain = gzip(Gson().toJson(data).toByteArray())
        // password cannot be null here, since the encrypted case without one returned above.
        val payload = if (encrypted) encrypt(plain, password!!) else plain
        // The header records whether the payload is encrypted; downloadBackupBytes reads it back
        // to choose whether to decrypt.
        val request = backupRequest(context, "/api/backup/upload")
            .addHeader("X-Backup-Encrypted", encrypted.toString())
            .post(payload.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        // The success text counts only chat messages, not the other tables.
        backupClient.newCall(request).execute().use { resp ->
            if (resp.isSuccessful) "✅ پشتیبان‌گیری انجام شد (${data.messages.size} پیام)"
            else "خطا در آپلود بک‌آپ: HTTP ${resp.code}"
        }
    } catch (e: Exception) {
        Log.e("Backup", "💥 آپلود بک‌آپ شکست: ${e.message}")
        "خطا در آپلود بک‌آپ: ${e.message}"
    }
}

/**
 * Not wrapped in Dispatchers.IO itself; both callers call it from inside their IO context. Non-2xx
 * gives null, and only a header exactly equal to "true" marks the backup as encrypted.
 */
private suspend fun downloadBackupBytes(context: Context): Pair<ByteArray, Boolean>? {
    return backupClient.newCall(backupRequest(context, "/api/backup/download").get().build()).execute().use { resp ->
        if (!resp.isSuccessful) null
        else Pair(resp.body!!.bytes(), resp.header("X-Backup-Encrypted") == "true")
    }
}

/** True when the password opens the backup on the server. */
suspend fun verifyBackupPassword(context: Context, password: String): Boolean = withContext(Dispatchers.IO) {
    // An unencrypted backup returns true for any password. A missing backup, a network error or a
    // failed decrypt all return false.
    try {
        val (bytes, encrypted) = downloadBackupBytes(context) ?: return@withContext false
        if (encrypted) decrypt(bytes, password)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Downloads the backup and writes its rows back into Room. An encrypted backup needs the password:
 * "NEED_PASSWORD" without one, "WRONG_PASSWORD" when it does not open it. Errors start with "خطا".
 */
suspend fun downloadAndRestore(context: Context, password: String? = null): String = withContext(Dispatchers.IO) {
    try {
        // A missing backup is reported as an error string, not as NEED_PASSWORD.
        val (bytes, encrypted) = downloadBackupBytes(context) ?: return@withContext "خطا: بک‌آپی روی سرور پیدا نشد"
        val plain = if (encrypted) {
            // The password is checked only for encrypted backups; for a plain one it is ignored.
            if (password.isNullOrEmpty()) return@withContext "NEED_PASSWORD"
            // Only a decrypt failure maps to WRONG_PASSWORD; later parse or insert failures fall
            // to the general error below.
            try { decrypt(bytes, password) } catch (e: Exception) { return@withContext "WRONG_PASSWORD" }
        } else bytes
        // String(bytes) decodes with the platform default charset, which is UTF-8 on Android,
        // matching the upload's encoding.
        val data = Gson().fromJson(String(gunzip(plain)), BackupData::class.java)
        val db = AppDatabase.getInstance(context)
        // Nothing is deleted first, so the restore adds to what is already stored; how duplicate
        // rows resolve depends on each DAO method. The inserts are not wrapped in a transaction,
        // so if one throws, the tables already written stay written and the error text is
        // returned.
        db.chatMessageDao().insertMessagesRaw(data.messages)
        data.contacts.forEach { db.contactDao().upsertContact(it) }
        data.favorites.forEach { db.favoriteAdDao().addFavorite(it) }
        data.drafts.forEach { db.draftDao().upsertDraft(it) }
        db.recentMediaDao().insertAll(data.recentMedia)
        data.callLogs.forEach { db.callLogDao().insertCall(it) }
        "✅ بازیابی انجام شد (${data.messages.size} پیام)"
    } catch (e: Exception) {
        Log.e("Backup", "💥 بازیابی بک‌آپ شکست: ${e.message}")
        "خطا در بازیابی بک‌آپ: ${e.message}"
    }
}
