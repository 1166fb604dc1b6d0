/*
 * Reports a fixed overall progress of 0.4 with a constant message.
 */
package net.evlania.dubaiapp

internal suspend fun reportEmptyCacheFetch(onProgress: (Float, String) -> Unit) {
    onProgress(0.4f, "کش خالی است. دریافت از سرور...")
}
