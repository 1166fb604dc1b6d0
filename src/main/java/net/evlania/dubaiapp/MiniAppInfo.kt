package net.evlania.dubaiapp

/**
 * Only titleFa is required; every other field defaults to an empty string or false.
 */
data class MiniAppInfo(
    val titleFa: String,         // عنوان فارسی
    val titleEn: String = "",    // عنوان انگلیسی
    val icon: String = "",       // آیکن
    val description: String = "", // توضیحات (اختیاری)
    val url: String = "",        // لینک مستقیم
    val category: String = "",   // دسته‌بندی
    val requiresLogin: Boolean = false, // نیاز به لاگین دارد؟
    val isOfficial: Boolean = false,    // رسمی است؟
    val poweredBy: String = "",         // زیر مجموعه کدام اکستنشن است؟
    val ssoClient: String = ""         // (optional) SSO client id for this mini-app
)
