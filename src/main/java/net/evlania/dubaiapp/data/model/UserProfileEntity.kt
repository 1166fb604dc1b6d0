package net.evlania.dubaiapp.data.model

/**
 * کاربر
 * اطلاعات کاربر شامل:
 * - name: نام کامل
 * - userId: شناسه کاربر
 * - username: نام کاربری
 * - mobile: شماره موبایل
 * - avatarUri: آدرس عکس
 * - bio: بیوگرافی یا معرفی کوتاه
 * - email: ایمیل
 * - city: شهر سکونت
 * - birthday: تاریخ تولد
 * - website: آدرس سایت/شبکه اجتماعی
 * - instagram: آدرس سایت/شبکه اجتماعی
 * - landlinePhone: تلفن ثابت
 * - role: نقش کاربر
 */
data class UserProfileEntity(
    val id: Int = 1,
    val name: String,
    val mobile: String,
    val avatarUri: String?,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val address: String = "",
    val token: String? = null,
    val onlineStatus: Boolean = false,
    val lastActivity: Long = System.currentTimeMillis(),
    val isBlocked: Boolean = false,
    val blockReason: String? = null,
    val blockDate: Long? = null,
    val subscriptionType: String = "trial",
    val subscriptionStatus: String = "trial",
    val subscriptionStart: Long = System.currentTimeMillis(),
    val subscriptionEnd: Long = System.currentTimeMillis(),
    val remainingDays: Int = 30,
    val dailyRequests: Int = 50,
    val canDownload: Boolean = true,
    val adFree: Boolean = false,
    val supportPriority: String = "low",
    val concurrentDevices: Int = 1,
    val maxDuration: String = "24h",
    val maxSpeed: String = "normal",
    val allAdsJson: String? = null, // لیست آگهی‌های کاربر به صورت json
    val role: String = "user",
    val bio: String = "",
    val username: String = "",
    val email: String = "",
    val city: String = "",
    val birthday: String = "",
    val website: String = "",
    val instagram: String = "",
    val landlinePhone: String = "",
    val userId: String = ""
)
