/*
 * Tells the user they already have the latest version, clears progress, and sets state IDLE.
 */
package net.evlania.dubaiapp

suspend fun latestVersionInUse(
    activity: UpdateActivity,
    onProgressUpdate: (Int, String) -> Unit,
) {
    activity.showMessage("شما از آخرین نسخه استفاده می\u200cکنید")
    onProgressUpdate(0, "")
    activity.updateState = UpdateActivity.UpdateState.IDLE
}
