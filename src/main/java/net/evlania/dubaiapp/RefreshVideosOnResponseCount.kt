/*
 * Reports progress 0.5 with the received video count.
 */
package net.evlania.dubaiapp

internal fun refreshVideosOnResponseCount(onProgress: (Float, String) -> Unit, response: VideoResponse) {
                // A null videos list counts as 0.
                onProgress(0.5f, "در حال پردازش ${response.videos?.size ?: 0} ویدیو...")
            }
