package net.evlania.dubaiapp

// خطای عمومی ارسال پیام.
internal fun UpdateActivity.reportSendError(e: Exception) {
    // Shares its prefix with the status-code errors in reportSendResponseError.
    showError("خطا در ارسال پیام: ${e.localizedMessage}")
}
