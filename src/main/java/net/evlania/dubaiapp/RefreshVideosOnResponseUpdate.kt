/*
 * Reports progress 0.8, the highest step here, for the database update.
 */
package net.evlania.dubaiapp

internal fun refreshVideosOnResponseUpdate(onProgress: (Float, String) -> Unit) {
                onProgress(0.8f, "بروزرسانی پایگاه داده...")
            }
