// Stand-in for the app's back-end server, used by the tests and the start command: the one
// shared in-memory store (users by mobile, login codes, tokens, profiles, uploaded files,
// websocket sessions). Written from the app's own calls in src/main/java only.
package stubs.server

import java.security.SecureRandom
import java.time.Instant

/** One account, keyed by its mobile number. */
class StandInUser(val mobile: String) {
    var fullName = ""
    var email = ""
    var preferredLang = "fa"
    var registered = false
    var role = "user"
    var blockReason: String? = null
    val createdAt: Long = System.currentTimeMillis()
    var appVersion = ""
    var appPlatform = ""
    var appBuild = ""
    var referrerShown = false
    val username: String get() = "user_$mobile"
    val userId: String get() = "u_$mobile"
    val isAdmin: Boolean get() = role == "admin" || role == "superadmin"
}

class LoginCode(val code: String, val expiresAt: Long)

class Banner(val position: String, val image: String)

class StickerFile(val filename: String, val bytes: ByteArray)

class StickerPack(val name: String, val title: String, val files: List<StickerFile>)

object Store {
    const val CODE_TTL_MS = 5 * 60_000L
    const val TRIAL_DAYS = 30

    private val random = SecureRandom()
    private val users = HashMap<String, StandInUser>()
    private val codes = HashMap<String, LoginCode>()
    private val tokens = HashMap<String, String>()            // token -> mobile
    private val avatars = HashMap<String, ByteArray>()        // file name -> bytes
    val banners = ArrayList<Banner>()
    val bannerFiles = HashMap<String, ByteArray>()            // "/uploads/..." path -> bytes
    val stickerPacks = ArrayList<StickerPack>()
    /** lang -> page -> key -> text; pages start empty, so the app shows its own defaults. */
    val translations = HashMap<String, HashMap<String, HashMap<String, String>>>()

    @Synchronized fun user(mobile: String): StandInUser = users.getOrPut(mobile) { StandInUser(mobile) }

    @Synchronized fun findUser(mobile: String): StandInUser? = users[mobile]

    /** A fresh 6-digit code per request; it replaces the earlier one for this number. */
    @Synchronized fun newCode(mobile: String): String {
        val code = (100_000 + random.nextInt(900_000)).toString()
        codes[mobile] = LoginCode(code, System.currentTimeMillis() + CODE_TTL_MS)
        return code
    }

    @Synchronized fun lastCode(mobile: String): String? = codes[mobile]?.code

    /** True when [code] is the live code for [mobile]; a used code is spent. */
    @Synchronized fun takeCode(mobile: String, code: String): Boolean {
        val c = codes[mobile] ?: return false
        if (c.expiresAt < System.currentTimeMillis()) { codes.remove(mobile); return false }
        if (c.code != code) return false
        codes.remove(mobile)
        return true
    }

    @Synchronized fun newToken(mobile: String): String {
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        tokens[token] = mobile
        return token
    }

    @Synchronized fun mobileForToken(token: String?): String? = token?.let { tokens[it] }

    fun avatarFileName(u: StandInUser) = "${u.fullName}_${u.mobile}_avatar.jpg"

    @Synchronized fun putAvatar(mobile: String, bytes: ByteArray) {
        avatars[avatarFileName(user(mobile))] = bytes
    }

    @Synchronized fun dropAvatar(mobile: String) { avatars.remove(avatarFileName(user(mobile))) }

    /** Forgets [mobile]'s account and every token of it. */
    @Synchronized fun dropUser(mobile: String) {
        dropAvatar(mobile); users.remove(mobile); tokens.values.removeAll { it == mobile }
    }

    @Synchronized fun avatarBytes(fileName: String): ByteArray? = avatars[fileName]

    /** Path of the user's avatar under the server base, or "" when none was uploaded. */
    @Synchronized fun avatarPath(u: StandInUser): String =
        if (avatars.containsKey(avatarFileName(u))) "/Dubai/Avatars/${avatarFileName(u)}" else ""

    fun remainingDays(u: StandInUser): Int {
        val used = ((System.currentTimeMillis() - u.createdAt) / 86_400_000L).toInt()
        return (TRIAL_DAYS - used).coerceAtLeast(0)
    }

    /** Forgets everything, so each start of the server begins empty. */
    @Synchronized fun clear() {
        users.clear(); codes.clear(); tokens.clear(); avatars.clear()
        banners.clear(); bannerFiles.clear(); stickerPacks.clear(); translations.clear()
    }

    fun nowIso(): String = Instant.now().toString()
}
