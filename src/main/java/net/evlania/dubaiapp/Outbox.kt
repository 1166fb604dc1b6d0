package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OutboxRequestEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * مدیر صف برون‌فرست (Outbox).
 *
 * هر درخواست قبل از ارسال اینجا پرسیست می‌شود. پس از موفقیت حذف می‌شود؛
 * در غیر این صورت در صف می‌ماند و با [flush] مجدداً ارسال می‌شود.
 *
 * `flushing` (AtomicBoolean) جلوی اجرای همزمان دو flush را می‌گیرد.
 */
object Outbox {

    private const val TAG = "Outbox"
    private val flushing = AtomicBoolean(false)
    private val inFlight = ConcurrentHashMap.newKeySet<Any>()

    /**
     * یک درخواست جدید ثبت می‌کند.
     * 1) اگر [dedupKey] داده شد، رکوردهای قبلی با همان کلید حذف می‌شوند.
     * 2) رکورد جدید پرسیست می‌شود.
     * 3) ارسال فوری تلاش می‌شود:
     *    - موفق → رکورد حذف می‌شود
     *    - شکست → رکورد باقی می‌ماند برای [flush] بعدی
     *
     * @return `true` اگر الان (همین لحظه) ارسال موفق شود، `false` در غیر این صورت.
     */
    suspend fun enqueue(
        context: Context,
        method: String,
        url: String,
        body: String,
        kind: String,
        dedupKey: String? = null,
        needsAuth: Boolean = true
    ): Boolean = withContext(Dispatchers.IO) {
        val dao = AppDatabase.getInstance(context).outboxDao()
        if (dedupKey != null) {
            // With a dedupKey, any older pending rows with the same key are dropped, so only the
            // newest request survives.
            dao.deleteByDedupKey(dedupKey)
        }
        val id = dao.insert(
            OutboxRequestEntity(
                method = method,
                url = url,
                body = body,
                kind = kind,
                dedupKey = dedupKey,
                needsAuth = needsAuth
            )
        )

        // تلاش فوری برای ارسال
        if (!inFlight.add(id)) return@withContext false
        try {
            // The row is read back after insert. If it is gone, the request stays unsent and false
            // is returned.
            val current = dao.getById(id) ?: return@withContext false
            val ok = sendOne(context, current)

            if (ok) {
                dao.delete(id)
                Log.d(TAG, "✅ enqueue+sent: id=$id kind=$kind")
                true
            } else {
                // The row stays in the queue for the next flush.
                dao.markFailure(id, "non-2xx/offline")
                Log.w(TAG, "📥 enqueue: تو صف موند (آفلاین/خطا) id=$id kind=$kind")
                false
            }
        } catch (e: Exception) {
            dao.markFailure(id, e.message)
            Log.w(TAG, "📥 enqueue: تو صف موند (exception) id=$id: ${e.message}")
            false
        } finally {
            inFlight.remove(id)
        }
    }

    /**
     * ارسال درخواست‌های pending به ترتیب.
     * - فقط یک instance همزمان اجرا می‌شود؛ درخواست‌های دوم skip می‌شوند.
     * - هر درخواست موفق فوراً از دیتابیس حذف می‌شود.
     * - در اولین شکست، flush متوقف می‌شود و بقیه صف باقی می‌ماند.
     */
    suspend fun flush(context: Context): Unit = withContext(Dispatchers.IO) {
        // Only one flush runs at a time. A second caller returns at once without waiting, so its
        // items go out only on a later flush.
        if (!flushing.compareAndSet(false, true)) {
            return@withContext // همین الان در حال ارسال است
        }
        try {
            val dao = AppDatabase.getInstance(context).outboxDao()
            val items = dao.getAll()
            if (items.isEmpty()) return@withContext

            Log.d(TAG, "📤 flush: ${items.size} درخواست در صف")

            for (item in items) {
                if (!inFlight.add(item.id)) break
                try {
                    if (dao.getById(item.id) == null) continue
                    val ok = sendOne(context, item)

                    if (ok) {
                        dao.delete(item.id)
                        Log.d(TAG, "✅ ارسال و پاک شد: id=${item.id} kind=${item.kind}")
                    } else {
                        dao.markFailure(item.id, "non-2xx/offline")
                        Log.w(TAG, "⚠️ ارسال نشد، تو صف موند: id=${item.id} — توقفِ flush")
                        // Stopping at the first failure keeps later items from being sent ahead of
                        // the one that failed.
                        break // بقیه صف را بعداً می‌زنیم
                    }
                } catch (e: Exception) {
                    dao.markFailure(item.id, e.message)
                    Log.e(TAG, "❌ خطا در ارسال id=${item.id}: ${e.message} — توقفِ flush")
                    break
                } finally {
                    inFlight.remove(item.id)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در flush: ${e.message}")
        } finally {
            // Runs even on exceptions and on the early return for an empty queue, so the flag can
            // never stay stuck at true.
            flushing.set(false)
        }
    }

    /**
     * ارسال یک درخواست با OkHttp.
     * @return `true` اگر HTTP 2xx برگردد.
     */
    private suspend fun sendOne(
        context: Context,
        item: OutboxRequestEntity
    ): Boolean {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A url starting with "http" is used as it is. Anything else is appended to the base URL.
        val fullUrl = if (item.url.startsWith("http")) item.url else baseUrl + item.url

        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        val requestBody = item.body.toRequestBody("application/json".toMediaTypeOrNull())
        val builder = Request.Builder().url(fullUrl)
        // Any method other than PUT or DELETE, including GET, is sent as POST with the body.
        when (item.method.uppercase()) {
            "PUT" -> builder.put(requestBody)
            "DELETE" -> builder.delete(requestBody)
            else -> builder.post(requestBody)
        }

        if (item.needsAuth) {
            val dao = AppDatabase.getInstance(context).userProfileDao()
            // The stored profile token comes first. If it is empty, no auth headers are sent.
            val token = dao.getToken() ?: getToken(context)
            if (token.isNotEmpty()) {
                builder.addHeader("Authorization", "Bearer $token")
                builder.addHeader("Cookie", "auth_token=$token")
            }
        }

        // Only a 2xx status counts as sent. Network exceptions reach the caller, which marks the
        // failure.
        client.newCall(builder.build()).execute().use { response ->
            return response.isSuccessful
        }
    }
}
