package net.evlania.dubaiapp

// مدل داده برای هر خبر
data class NewsItem(
    val fileId: String,
    val slug: String,
    val title: String,
    val shortDescription: String,
    val imageUrl: String,
    val imageAlt: String,
    val category: String,
    val categoryName: String,
    val date: String,
    val weekDay: String,
    val viewCount: Int
)
