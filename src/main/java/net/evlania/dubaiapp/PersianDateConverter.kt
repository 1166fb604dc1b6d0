/*
 * Converts today's Gregorian date from the device Calendar into a Solar Hijri year, month and day
 * using only integer day arithmetic. It formats the result with ASCII digits and then swaps each
 * digit for its Persian form. The week-day lookup takes any Date and does not use the conversion.
 */
package net.evlania.dubaiapp

import java.util.Calendar
import java.util.Date

/**
 * Solar Hijri (Persian) date of the device clock, written in Persian digits as "yyyy-MM-dd"
 * (dashes, since the date also goes into file names), and the Persian name of a week day.
 */
object PersianDateConverter {

    fun getCurrentPersianDate(): String {
        val now = Calendar.getInstance()
        val (jy, jm, jd) = gregorianToPersian(
            now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)
        )
        // Locale.ENGLISH keeps the zero-padded digits ASCII, so toPersianDigits finds them in
        // '0'..'9'. A Persian device locale could format them with other digits first.
        return toPersianDigits(String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d", jy, jm, jd))
    }

    fun getPersianWeekDayName(date: Date): String {
        val calendar = Calendar.getInstance().apply { time = date }
        // Friday is the else branch, so it covers whatever the six explicit days leave.
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SATURDAY -> "شنبه"
            Calendar.SUNDAY -> "یکشنبه"
            Calendar.MONDAY -> "دوشنبه"
            Calendar.TUESDAY -> "سه\u200cشنبه"
            Calendar.WEDNESDAY -> "چهارشنبه"
            Calendar.THURSDAY -> "پنجشنبه"
            else -> "جمعه"
        }
    }

    private fun gregorianToPersian(gy: Int, gm: Int, gd: Int): Triple<Int, Int, Int> {
        val monthStarts = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStarts[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // At this point days is the zero-based day of the Persian year. The first 186 days are six
        // 31-day months and the rest are 30-day months. For example, days = 200 gives month 7 + 14
        // / 30 = 7 and day 1 + 14 % 30 = 15.
        return if (days < 186) Triple(jy, 1 + days / 31, 1 + days % 31)
        else Triple(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
    }

    /**
     * Each ASCII digit is shifted by its distance from '0' onto '۰', so '3' becomes '۳'. Dashes
     * pass through unchanged.
     */
    private fun toPersianDigits(text: String): String =
        text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")
}
