/*
 * Holds one rates card: title, update time, url, its sections and footer.
 */
package net.evlania.dubaiapp

data class RatesCardAttachment(
    val title: String,
    val updateTime: String,
    val url: String,
    val sections: List<RatesCardSection>,
    val footer: String
)
