package net.evlania.dubaiapp

/**
 * Fixed taxonomy for channels. Stored on each group as one of the slugs below.
 */
object ChannelCategories {

    /** Ordered slug to Persian label pairs. */
    val all: List<Pair<String, String>> = listOf(
        "blogs" to "بلاگ‌ها",
        "news_media" to "اخبار و رسانه",
        "humor_entertainment" to "طنز و سرگرمی",
        "technologies" to "فناوری",
        "economics" to "اقتصاد",
        "business_startups" to "کسب‌وکار و استارتاپ",
        "crypto" to "ارز دیجیتال",
        "travel" to "سفر و گردشگری",
        "marketing" to "بازاریابی و تبلیغات",
        "psychology" to "روانشناسی",
        "design" to "طراحی",
        "politics" to "سیاست",
        "art" to "هنر",
        "law" to "حقوق",
        "education" to "آموزش",
        "books" to "کتاب",
        "linguistics" to "زبان‌شناسی",
        "career" to "شغل و حرفه",
        "edutainment" to "آموزش سرگرم‌کننده",
        "courses_guides" to "دوره‌ها و راهنماها",
        "sport" to "ورزش",
        "fashion_beauty" to "مد و زیبایی",
        "medicine" to "پزشکی",
        "health_fitness" to "سلامت و تناسب اندام",
        "pictures_photos" to "عکس و تصویر",
        "software_apps" to "نرم‌افزار و اپلیکیشن",
        "video_films" to "ویدیو و فیلم",
        "music" to "موسیقی",
        "games" to "بازی",
        "food_cooking" to "غذا و آشپزی",
        "quotes" to "جملات و نقل‌قول",
        "handiwork" to "کاردستی",
        "family_children" to "خانواده و کودک",
        "nature" to "طبیعت",
        "interior_construction" to "دکوراسیون و ساخت‌وساز",
        "telegram" to "تلگرام",
        "instagram" to "اینستاگرام",
        "sales" to "فروش و حراج",
        "transport" to "حمل‌ونقل",
        "religion" to "مذهب",
        "esoterics" to "متافیزیک",
        "other" to "سایر"
    )

    /** Default category slug. */
    const val DEFAULT = "other"

    /** Persian label for a stored slug; falls back to the slug itself if unknown. */
    fun labelOf(slug: String): String = all.firstOrNull { it.first == slug }?.second ?: slug
}
