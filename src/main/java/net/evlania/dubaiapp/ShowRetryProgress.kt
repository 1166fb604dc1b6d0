package net.evlania.dubaiapp

// پیشرفت مجدد: درصد ۰ + پیام «تلاش مجدد».
internal fun showRetryProgress(onProgressUpdate: (Int, String) -> Unit) {
    // Zero resets the bar before the retry starts; the message is fixed.
    onProgressUpdate(0, "تلاش مجدد...")
}
