package net.evlania.dubaiapp

import android.content.Context
import android.content.SharedPreferences

object ServerConfig {

    /* ══════════════════════════════════════════════════════
     *  واحد مرکزی تعریف آدرس سرورها
     *  اگه سرور تغییر کرد، فقط همین بخش رو آپدیت کن:
     * ══════════════════════════════════════════════════════ */

    // لینک‌های سرور
    const val SERVER_IR = "https://server-one.example"
    const val SERVER_NET = "https://server-two.example"
    const val SERVER_MAC_LAN = "http://192.168.31.139" // 🟢 IP مک در شبکه لوکال

    // لینک‌های وب‌سوکت (متناظر با سرورها)
    const val WSS_IR = "wss://server-one.example"
    const val WSS_NET = "wss://server-two.example"
    const val WSS_MAC_LAN = "ws://192.168.31.139"

    private const val PREFS_NAME = "server_config"
    private const val KEY_SERVER = "selected_server"

    /* ── کش تنظیمات ── */
    private var cachedBaseUrl: String? = null
    private var prefs: SharedPreferences? = null

    /**
     * Prefs are opened once, on the application context. The cache is re-read from storage on
     * every call, so every getter reflects the stored choice.
     */
    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        cachedBaseUrl = prefs?.getString(KEY_SERVER, null)
    }

    /* ── دریافت آدرس اصلی سرور (Base URL) ── */
    fun getBaseUrl(context: Context): String {
        init(context)
        // With nothing stored, the Iran server is the default.
        return cachedBaseUrl ?: SERVER_IR
    }

    /* ── دریافت آدرس سوکت متناظر ── */
    fun getWssUrl(context: Context): String {
        val base = getBaseUrl(context)
        // Any other stored value, including an unknown URL, maps to the Iran socket.
        return when (base) {
            SERVER_NET -> WSS_NET
            SERVER_MAC_LAN -> WSS_MAC_LAN
            else -> WSS_IR
        }
    }

    /* ── ذخیره انتخاب کاربر (با برگردان true اگه سرور تغییر کرد) ── */
    fun setServer(context: Context, serverUrl: String): Boolean {
        init(context)
        // This compares against storage, not the cache. A first choice finds null and returns
        // true.
        val oldUrl = prefs?.getString(KEY_SERVER, null)
        if (oldUrl == serverUrl) return false

        // apply() writes asynchronously, so the cache is set directly for immediate reads.
        prefs?.edit()?.putString(KEY_SERVER, serverUrl)?.apply()
        cachedBaseUrl = serverUrl
        return true
    }

    /* ── آیا کاربر قبلاً سرور انتخاب کرده؟ ── */
    fun isServerSelected(context: Context): Boolean {
        init(context)
        // This is true only for a stored choice. The getBaseUrl default does not count.
        return prefs?.getString(KEY_SERVER, null) != null
    }

    /* ── آیا در حالت اتصال به مک (LAN) هستیم؟ ── */
    fun isInternalLan(context: Context): Boolean {
        return getBaseUrl(context) == SERVER_MAC_LAN
    }

    /* ── نام نمایشی سرور جاری ── */
    fun getServerDisplayName(context: Context): String {
        val base = getBaseUrl(context)
        return when (base) {
            SERVER_NET -> "سرور ۲ (خارج از ایران)"
            SERVER_MAC_LAN -> "🛠️ Mac LAN"
            else -> "سرور ۱ (ایران)"
        }
    }

    /* ── 🟢 اصلاح لینک‌های عکس و API قدیمی بر اساس سرور جاری ── */
    fun fixUrl(context: Context, url: String): String {
        val base = getBaseUrl(context)
        if (base == SERVER_MAC_LAN) {
            // اگر متصل به مک هستی، هر آدرس اینترنتی به آی‌پی لوکال مک بر می‌گردد
            return url.replace(SERVER_IR, base)
                .replace(SERVER_NET, base)
                .replace("http://${SERVER_IR.substringAfter("https://")}", base)
                .replace("http://${SERVER_NET.substringAfter("https://")}", base)
        }

        // در غیر این صورت، دامنه لینک همگام با سرور انتخابی کاربر تغییر می‌کند
        if (base == SERVER_IR && url.contains("server-two.example")) {
            // Only the host is swapped, so the scheme and path are kept. These literals must match
            // the hosts in SERVER_IR and SERVER_NET.
            return url.replace("server-two.example", "server-one.example")
        }
        if (base == SERVER_NET && url.contains("server-one.example")) {
            return url.replace("server-one.example", "server-two.example")
        }

        return url
    }
}
