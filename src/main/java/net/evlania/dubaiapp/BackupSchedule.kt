/*
 * Backup frequency choices, each paired with a Persian display label.
 */
package net.evlania.dubaiapp

enum class BackupSchedule(val label: String) {
    DAILY("روزانه"),
    WEEKLY("هفتگی"),
    MONTHLY("ماهانه"),
    MANUAL("فقط هنگام ضربه زدن روی «پشتیبان‌گیری»"),
    OFF("خاموش")
}
