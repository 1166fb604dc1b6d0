/*
 * Reports progress 0.6 while the best quality is being chosen.
 */
package net.evlania.dubaiapp

internal fun refreshVideosOnResponseSelect(onProgress: (Float, String) -> Unit) {
                onProgress(0.6f, "انتخاب بهترین کیفیت...")
            }
