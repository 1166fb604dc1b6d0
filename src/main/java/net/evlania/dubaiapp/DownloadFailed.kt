/*
 * Reports a failed download, clears progress to zero, and returns the activity to IDLE.
 */
package net.evlania.dubaiapp

suspend fun downloadFailed(
    activity: UpdateActivity,
    onProgressUpdate: (Int, String) -> Unit,
) {
    activity.showError("دانلود ناموفق بود — لطفاً دوباره تلاش کنید")
    onProgressUpdate(0, "")
    activity.updateState = UpdateActivity.UpdateState.IDLE
}
