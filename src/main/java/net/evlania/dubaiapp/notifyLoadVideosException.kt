/*
 * Sends onError fixed text plus e.message; a null message prints as null.
 */
package net.evlania.dubaiapp

internal suspend fun notifyLoadVideosException(onError: (String) -> Unit, e: Exception) {
    onError("خطا در بارگذاری: ${e.message}")
}
