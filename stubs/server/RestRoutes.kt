// Stand-in for the app's back-end server, used by the tests and the start command: the HTTP
// routes. Each request and response shape is the one the app's caller builds and reads
// (src/main/java); the work is done on the shared in-memory Store.
package stubs.server

import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

internal object RestRoutes {

    const val BLOCKED_PREFIX = "شماره شما مسدود شده است"

    fun handle(req: RecordedRequest): MockResponse {
        val url = req.requestUrl ?: return notFound()
        val path = url.encodedPath
        val method = req.method ?: "GET"
        return when {
            path == "/api/splash-config" -> splashConfig()
            path == "/api/instant-message" -> instantMessage()
            path == "/api/home-banners" -> homeBanners(url.queryParameter("position"))
            path.startsWith("/uploads/") -> file(synchronized(Store) { Store.bannerFiles[path] })
            path == "/api/languages" -> languages()
            path.startsWith("/api/translations/") ->
                translations(url.pathSegments.last(), url.queryParameter("lang") ?: "fa")
            path == "/api/send-code" && method == "POST" -> sendCode(body(req))
            path == "/api/verify-code" && method == "POST" -> verifyCode(body(req))
            path == "/api/auth/register" && method == "POST" -> register(req, body(req))
            path == "/api/check-admin-mobile" && method == "POST" -> checkAdmin(body(req))
            path == "/api/referrer-info" -> referrerInfo(url.queryParameter("mobile") ?: "")
            path == "/api/referrer-mark-shown" && method == "POST" -> markReferrerShown(body(req))
            path == "/api/profile" -> profile(req)
            path == "/api/user/app-version" && method == "POST" -> appVersion(req, body(req))
            path == "/api/sticker-packs" -> stickerPacks(req)
            path.startsWith("/Stickers/") && url.pathSegments.size == 3 ->
                file(stickerBytes(url.pathSegments[1], url.pathSegments[2]))
            path == "/get_today_weather" -> weather(req)
            path.startsWith("/weather-icons/") -> file(WeatherIcon.png(url.pathSegments.last()))
            path == "/user-info" -> userInfo(req, url.queryParameter("mobile_number") ?: "")
            path.startsWith("/Dubai/Avatars/") && url.pathSegments.size == 3 ->
                file(Store.avatarBytes(url.pathSegments[2]))
            else -> areaRoutes.firstNotNullOfOrNull { it(req) } ?: notFound()
        }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    fun json(code: Int = 200, build: JsonObjectBuilder.() -> Unit): MockResponse =
        MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(buildJsonObject(build).toString())

    fun notFound() = json(404) { put("success", false); put("message", "یافت نشد") }

    fun unauthorized() = json(401) { put("success", false); put("message", "توکن نامعتبر است") }

    fun file(bytes: ByteArray?): MockResponse =
        if (bytes == null) notFound()
        else MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(bytes))

    fun body(req: RecordedRequest): JsonObject = try {
        Json.parseToJsonElement(req.body.readUtf8()).jsonObject
    } catch (e: Exception) {
        JsonObject(emptyMap())
    }

    private fun JsonObject.str(key: String): String = this[key]?.jsonPrimitive?.contentOrNull?.trim() ?: ""

    /** The token from "Authorization: Bearer …" or the "auth_token" cookie, the two ways the app sends it. */
    fun token(req: RecordedRequest): String? {
        req.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.let { return it.removePrefix("Bearer ").trim() }
        req.getHeader("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("auth_token=") }?.let { return it.removePrefix("auth_token=") }
        return null
    }

    fun authedUser(req: RecordedRequest): StandInUser? =
        Store.mobileForToken(token(req))?.let { Store.findUser(it) }

    // ── splash / banners / languages ────────────────────────────────────────

    // SplashCacheManager.fetchAndSaveConfig reads success + config{duration_ms,text,text_enabled,typing_speed_ms}.
    private fun splashConfig() = synchronized(SplashSettings) {
        json {
            put("success", true)
            putJsonObject("config") {
                put("duration_ms", SplashSettings.durationMs); put("text", SplashSettings.text)
                put("text_enabled", SplashSettings.textEnabled); put("typing_speed_ms", SplashSettings.typingSpeedMs)
            }
        }
    }

    // SplashCacheManager.fetchAndSaveInstantMessage reads success + config{text,enabled,require_ack,message_id}.
    private fun instantMessage() = synchronized(SplashSettings) {
        json {
            put("success", true)
            putJsonObject("config") {
                put("text", SplashSettings.messageText); put("enabled", SplashSettings.messageEnabled)
                put("require_ack", SplashSettings.messageRequireAck); put("message_id", SplashSettings.messageId)
            }
        }
    }

    // SplashCacheManager.checkAndUpdate / LoginScreen / loadServerBanners read success + banners[{position,image}].
    private fun homeBanners(position: String?) = json {
        val list = synchronized(Store) { Store.banners.filter { position == null || it.position.startsWith(position) } }
        put("success", true)
        putJsonArray("banners") {
            list.forEachIndexed { i, b ->
                add(buildJsonObject { put("id", i + 1); put("position", b.position); put("image", b.image) })
            }
        }
    }

    // LocalizationManager.fetchLanguages reads success + languages[{code,name,native_name,dir,flag,flag_code,enabled,is_default,order}].
    private fun languages() = json {
        put("success", true)
        putJsonArray("languages") {
            add(buildJsonObject {
                put("code", "fa"); put("name", "Persian"); put("native_name", "فارسی"); put("dir", "rtl")
                put("flag", "🇮🇷"); put("flag_code", "ir"); put("enabled", true); put("is_default", true); put("order", 1)
            })
            add(buildJsonObject {
                put("code", "en"); put("name", "English"); put("native_name", "English"); put("dir", "ltr")
                put("flag", "🇬🇧"); put("flag_code", "gb"); put("enabled", true); put("is_default", false); put("order", 2)
            })
        }
    }

    // LocalizationManager.fetchTranslations reads success + translations{key:text}; t() falls back to the app's defaults.
    private fun translations(page: String, lang: String) = json {
        val map = synchronized(Store) { Store.translations[lang]?.get(page)?.toMap() ?: emptyMap() }
        put("success", true); put("page", page); put("lang", lang)
        putJsonObject("translations") { map.forEach { (k, v) -> put(k, v) } }
    }

    // ── login ───────────────────────────────────────────────────────────────

    // sendMobileNumberToServerWithBlockCheck / AuthRepository.sendCode post {mobile}; they read success, full_name,
    // username, avatar, email, has_password, or on failure a message (containing "مسدود" when blocked).
    private fun sendCode(b: JsonObject): MockResponse {
        val mobile = b.str("mobile")
        if (mobile.isEmpty()) return json(400) { put("success", false); put("message", "شماره موبایل الزامی است") }
        val existing = Store.findUser(mobile)
        existing?.blockReason?.let { reason ->
            return json(403) { put("success", false); put("message", "$BLOCKED_PREFIX: $reason") }
        }
        val code = Store.newCode(mobile)
        println("[stand-in] login code for $mobile: $code")
        return json {
            put("success", true)
            put("message", "کد تایید ارسال شد")
            put("full_name", existing?.fullName ?: "")
            put("username", if (existing?.registered == true) existing.username else "")
            put("avatar", existing?.let { Store.avatarPath(it) } ?: "")
            put("email", existing?.email ?: "")
            put("has_password", false)
        }
    }

    // sendVerificationCodeToServer / AuthRepository.verifyCode post {mobile, code|password, client_type}; they read
    // token, is_new_user, user_id, username, email, role, subscription*, remainingDays, features{}, isBlocked,
    // or success=false + message.
    private fun verifyCode(b: JsonObject): MockResponse {
        val mobile = b.str("mobile")
        val code = b.str("code")
        if (mobile.isEmpty() || (code.isEmpty() && b.str("password").isEmpty()))
            return json(400) { put("success", false); put("message", "شماره موبایل و کد تایید الزامی است") }
        Store.findUser(mobile)?.blockReason?.let { reason ->
            return json(403) { put("success", false); put("message", "$BLOCKED_PREFIX: $reason") }
        }
        if (code.isEmpty()) return json(401) { put("success", false); put("message", "ورود با رمز برای این شماره فعال نیست") }
        if (!Store.takeCode(mobile, code)) return json(401) { put("success", false); put("message", "کد تایید اشتباه است") }
        val u = Store.user(mobile)
        val token = Store.newToken(mobile)
        val now = System.currentTimeMillis()
        return json {
            put("success", true)
            put("token", token)
            put("is_new_user", !u.registered)
            put("user_id", u.userId)
            put("username", if (u.registered) u.username else "")
            put("email", u.email)
            put("role", u.role)
            put("subscriptionType", "trial")
            put("subscriptionStatus", "trial")
            put("subscriptionStart", u.createdAt)
            put("subscriptionEnd", u.createdAt + Store.TRIAL_DAYS * 86_400_000L)
            put("remainingDays", Store.remainingDays(u))
            putJsonObject("features") { putTrialFeatures(camel = true) }
            put("isBlocked", false)
            put("serverTime", now)
        }
    }

    private fun JsonObjectBuilder.putTrialFeatures(camel: Boolean) {
        put(if (camel) "dailyRequests" else "daily_requests", 50)
        put(if (camel) "canDownload" else "can_download", true)
        put(if (camel) "adFree" else "ad_free", false)
        put(if (camel) "supportPriority" else "support_priority", "low")
        put(if (camel) "concurrentDevices" else "concurrent_devices", 1)
        put(if (camel) "maxDuration" else "max_duration", "24h")
        put(if (camel) "maxSpeed" else "max_speed", "normal")
    }

    // createUserProfileOnServer posts {full_name, email?, preferred_lang} with X-Temp-Mobile / X-Temp-Token; reads success.
    private fun register(req: RecordedRequest, b: JsonObject): MockResponse {
        val mobile = req.getHeader("X-Temp-Mobile") ?: ""
        val owner = Store.mobileForToken(req.getHeader("X-Temp-Token") ?: token(req))
        if (mobile.isEmpty() || owner != mobile) return unauthorized()
        val fullName = b.str("full_name")
        if (fullName.isEmpty()) return json(400) { put("success", false); put("message", "نام الزامی است") }
        val u = Store.user(mobile)
        synchronized(Store) {
            u.fullName = fullName
            u.email = b.str("email")
            u.preferredLang = b.str("preferred_lang").ifEmpty { "fa" }
            u.registered = true
        }
        return json { put("success", true); put("message", "پروفایل ساخته شد"); put("user_id", u.userId) }
    }

    // checkAdminMobile posts {mobile}; reads is_admin and role.
    private fun checkAdmin(b: JsonObject): MockResponse {
        val role = Store.findUser(b.str("mobile"))?.role ?: "user"
        return json { put("success", true); put("is_admin", role == "admin"); put("role", role) }
    }

    // fetchReferrerInfo GETs ?mobile=; reads has_referrer, referrer_name, referrer_avatar. The referrer is the one of
    // the referral record that /api/user/referral-info lists.
    private fun referrerInfo(mobile: String): MockResponse {
        val ref = synchronized(ProfileRoutes) { ProfileRoutes.referrals[mobile] }
            ?.takeIf { Store.findUser(mobile)?.referrerShown != true }?.let { Store.findUser(it) }
        return json {
            put("success", true)
            put("has_referrer", ref != null)
            if (ref != null) {
                put("referrer_name", ref.fullName)
                put("referrer_avatar", Store.avatarPath(ref))
            }
        }
    }

    // markReferrerShown posts {mobile}; the result is not read. After it, referrer-info has no referrer to show.
    private fun markReferrerShown(b: JsonObject): MockResponse {
        val u = Store.findUser(b.str("mobile")) ?: return notFound()
        synchronized(Store) { u.referrerShown = true }
        return json { put("success", true) }
    }

    // ── profile / session ───────────────────────────────────────────────────

    // loadProfile, syncAvatar, loadUserProfile, fetchAvatarWithFallback, UserAvatarLoader, fetchMyBusinesses GET with
    // Bearer or auth_token cookie; they read user{email,username,avatar,verifiedBadge,city,address,birthday,website,
    // instagram,landline_phone,addresses[],my_ads[]}.
    private fun profile(req: RecordedRequest): MockResponse {
        val u = authedUser(req) ?: return unauthorized()
        return json {
            put("success", true)
            putJsonObject("user") {
                put("mobile", u.mobile); put("user_id", u.userId); put("full_name", u.fullName)
                put("username", u.username); put("email", u.email); put("avatar", Store.avatarPath(u))
                put("role", u.role); put("preferred_lang", u.preferredLang); put("verifiedBadge", "")
                put("city", ""); put("address", ""); put("birthday", ""); put("website", "")
                put("instagram", ""); put("landline_phone", "")
                putJsonArray("addresses") {}
                put("my_ads", BusinessRoutes.myAds(u.mobile))
            }
        }
    }

    // reportUserAppVersion posts {version, platform, build?} with the token; only HTTP 200 counts.
    private fun appVersion(req: RecordedRequest, b: JsonObject): MockResponse {
        val u = authedUser(req) ?: return unauthorized()
        val version = b.str("version")
        if (version.isEmpty()) return json(400) { put("success", false); put("message", "نسخه الزامی است") }
        synchronized(Store) { u.appVersion = version; u.appPlatform = b.str("platform"); u.appBuild = b.str("build") }
        return json { put("success", true) }
    }

    // UserService.checkAndGetUserInfo GETs ?mobile_number= with Bearer; reads mobile_number, name, subscription_type,
    // subscription_status, remaining_days, is_blocked, block_reason, subscription_features{snake_case}.
    private fun userInfo(req: RecordedRequest, mobile: String): MockResponse {
        val u = authedUser(req) ?: return unauthorized()
        if (u.mobile != mobile) return json(403) { put("success", false); put("message", "دسترسی مجاز نیست") }
        val days = Store.remainingDays(u)
        return json {
            put("success", true)
            put("mobile_number", u.mobile); put("name", u.fullName)
            put("subscription_type", "trial"); put("subscription_status", if (days > 0) "active" else "expired")
            put("remaining_days", days)
            put("is_blocked", u.blockReason != null); put("block_reason", u.blockReason ?: "")
            putJsonObject("subscription_features") { putTrialFeatures(camel = false) }
        }
    }

    // ── stickers / weather ──────────────────────────────────────────────────

    // StickerSync / StickerPackFetchCoroutine GET with Bearer; read success + packs[{name,title,thumbnail,
    // thumbnail_url,stickers[{filename,url,thumb_url,...}]}]; files are then fetched from /Stickers/<pack>/<file>.
    private fun stickerPacks(req: RecordedRequest): MockResponse {
        authedUser(req) ?: return unauthorized()
        val packs = synchronized(Store) { Store.stickerPacks.toList() }
        return json {
            put("success", true)
            putJsonArray("packs") {
                packs.forEach { p ->
                    val first = p.files.firstOrNull()?.filename ?: ""
                    add(buildJsonObject {
                        put("name", p.name); put("title", p.title); put("thumbnail", first)
                        put("thumbnail_url", if (first.isEmpty()) "" else "/Stickers/${p.name}/$first")
                        put("stickers", buildJsonArray {
                            p.files.forEach { f ->
                                add(buildJsonObject {
                                    put("filename", f.filename); put("url", "/Stickers/${p.name}/${f.filename}")
                                    put("thumb_url", "/Stickers/${p.name}/${f.filename}")
                                    put("width", 512); put("height", 512)
                                    put("is_animated", false); put("is_video", false); put("emoji", "")
                                })
                            }
                        })
                    })
                }
            }
        }
    }

    private fun stickerBytes(pack: String, file: String): ByteArray? = synchronized(Store) {
        Store.stickerPacks.firstOrNull { it.name == pack }?.files?.firstOrNull { it.filename == file }?.bytes
    }

    // WeatherService.getWeatherData GETs; reads temperature, humidity, wind_speed (ints) and icon_url. With no weather
    // feed here, today's values follow a yearly curve for a hot coastal city.
    private fun weather(req: RecordedRequest): MockResponse {
        val day = LocalDate.now().dayOfYear
        val season = cos(2 * PI * (day - 15) / 365.0)        // 1 in mid-January, -1 in mid-July
        val temperature = (28.0 - 8.5 * season).roundToInt()
        val humidity = (55.0 + 10.0 * season).roundToInt()
        val wind = (14.0 - 3.0 * season).roundToInt()
        val icon = if (temperature >= 35) "hot" else "sunny"
        val host = req.getHeader("Host") ?: "localhost"
        return json {
            put("temperature", temperature); put("humidity", humidity); put("wind_speed", wind)
            put("icon_url", "http://$host/weather-icons/$icon.png")
        }
    }
}

/** The weather icon the app shows: a small sun drawn here, orange for "hot", yellow for "sunny". */
internal object WeatherIcon {
    private val cache = HashMap<String, ByteArray>()

    @Synchronized fun png(file: String): ByteArray? {
        val name = file.removeSuffix(".png")
        val color = when (name) { "hot" -> java.awt.Color(0xFF, 0x8C, 0x00); "sunny" -> java.awt.Color(0xFF, 0xD7, 0x00); else -> return null }
        return cache.getOrPut(name) {
            val img = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB)
            val g = img.createGraphics()
            g.color = color
            g.fillOval(16, 16, 32, 32)
            g.dispose()
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        }
    }
}
