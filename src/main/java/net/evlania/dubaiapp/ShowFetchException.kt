/*
 * Maps a fetch exception to a user message in fetchErrorState and stops fetching.
 */
package net.evlania.dubaiapp

// خطای استثنایی واکشی اطلاعات → پیام کاربرپسند.
internal fun UpdateActivity.showFetchException(e: Exception) {
    // The host-resolution match is checked before timeout; a null message fails both checks.
    val friendly = when {
        e.message?.contains("Unable to resolve host") == true -> "اتصال به سرور برقرار نشد — اینترنت یا VPN را بررسی کنید"
        e.message?.contains("timeout", ignoreCase = true) == true -> "پاسخ از سرور دریافت نشد — لطفاً دوباره تلاش کنید"
        else -> "خطا در دریافت اطلاعات: ${e.localizedMessage ?: "نامشخص"}"
    }
    fetchErrorState.value = friendly
    isFetchingState.value = false
}
