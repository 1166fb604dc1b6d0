/*
 * Reports an invalid server response via onError; with videos already loaded it is phrased as a
 * failed update.
 */
package net.evlania.dubaiapp

internal fun VideoPlayerActivity.refreshVideosOnResponseInvalid(onError: (String) -> Unit) {
                if (videos.isEmpty()) {
                    onError("پاسخ سرور نامعتبر است")
                } else {
                    onError("بروزرسانی ناموفق: پاسخ سرور نامعتبر است")
                }
            }
