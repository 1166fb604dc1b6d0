package net.evlania.dubaiapp

// خطای اتصال هنگام ارسال پیام.
internal fun UpdateActivity.reportConnectionError(e: Exception) {
    // Connection failures get a different prefix than general send errors.
    showError("خطا در ارتباط با سرور: ${e.localizedMessage}")
}
