/*
 * Reports a fixed 0.1 progress with a sending-request status message.
 */
package net.evlania.dubaiapp

fun reportSendingProgress(
    onProgress: (Float, String) -> Unit
) {
    val server1Progress = 0.1f
    onProgress(server1Progress, "در حال ارسال درخواست به سرور...")
}
