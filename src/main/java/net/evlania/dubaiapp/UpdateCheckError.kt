/*
 * Shows the update-check exception's localized message as an error, clears progress, and returns
 * state to IDLE.
 */
package net.evlania.dubaiapp

suspend fun updateCheckError(
    activity: UpdateActivity,
    e: Exception,
    onProgressUpdate: (Int, String) -> Unit,
) {
    activity.showError("خطا در بررسی بروزرسانی: ${e.localizedMessage}")
    onProgressUpdate(0, "")
    activity.updateState = UpdateActivity.UpdateState.IDLE
}
