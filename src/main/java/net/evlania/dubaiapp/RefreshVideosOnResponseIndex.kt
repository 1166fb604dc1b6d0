/*
 * Reports progress 0.7 for the database saving step through onProgress.
 */
package net.evlania.dubaiapp

internal fun refreshVideosOnResponseIndex(onProgress: (Float, String) -> Unit) {
                onProgress(0.7f, "ذخیره\u200cسازی در پایگاه داده...")
            }
