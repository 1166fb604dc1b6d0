/*
 * Reports the lowest progress step, 0.3, when server data starts arriving.
 */
package net.evlania.dubaiapp

internal fun refreshVideosOnResponseProgressStart(onProgress: (Float, String) -> Unit) {
    onProgress(0.3f, "دریافت اطلاعات از سرور...")
}
