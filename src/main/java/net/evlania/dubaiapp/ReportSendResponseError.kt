package net.evlania.dubaiapp

import okhttp3.Response

// سرور ارسال پیام پاسخ خطا.
internal fun UpdateActivity.reportSendResponseError(response: Response) {
    // A 500 response appends 500; the response body is not shown.
    showError("خطا در ارسال پیام: ${response.code}")
}
