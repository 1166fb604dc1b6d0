/*
 * Spells a Long in Persian words by cutting it into three-digit groups from the right. Each group
 * is spelled on its own and tagged with its scale word, and the groups are joined with " و ". Zero
 * groups are left out, and a negative number gets a prefix before the rest is spelled.
 */
package net.evlania.dubaiapp

/** Writes a whole number (up to 15 digits) in Persian words, e.g. 1250 → "یک هزار و دویست و پنجاه". */
object PersianNumberConverter {
    private val ones = arrayOf("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه")
    private val teens = arrayOf("ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده")
    private val tens = arrayOf("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود")
    private val hundreds = arrayOf("", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد")
    /**
     * There are five entries, one per three-digit group, so the scale index reaches at most 4.
     */
    private val scales = arrayOf("", "هزار", "میلیون", "میلیارد", "تریلیون")

    fun convert(number: Long): String {
        if (number == 0L) return "صفر"
        if (number < 0) return "منفی " + convert(-number)
        val parts = mutableListOf<String>()
        var n = number
        var scale = 0
        while (n > 0) {
            // For 2_000_005 the groups come out as 5, 0 and 2. The zero group is skipped, so the
            // result is "دو میلیون و پنج".
            val group = (n % 1000).toInt()
            if (group != 0) {
                val words = threeDigits(group)
                // Inserting at index 0 puts higher groups first, because the loop walks from the
                // lowest group upward.
                parts.add(0, if (scales[scale].isEmpty()) words else "$words ${scales[scale]}")
            }
            n /= 1000
            scale++
        }
        return parts.joinToString(" و ")
    }

    private fun threeDigits(n: Int): String {
        val words = mutableListOf<String>()
        if (n / 100 > 0) words.add(hundreds[n / 100])
        val rest = n % 100
        when {
            // 10 to 19 take one word from teens. Because of this, tens[1] is never read.
            rest in 10..19 -> words.add(teens[rest - 10])
            else -> {
                if (rest / 10 > 0) words.add(tens[rest / 10])
                if (rest % 10 > 0) words.add(ones[rest % 10])
            }
        }
        // 315 gives "سیصد" then "پانزده", joined as "سیصد و پانزده".
        return words.joinToString(" و ")
    }
}
