/*
 * Reports an empty server response through onError, using a first-load message or a failed-update
 * message.
 */
package net.evlania.dubaiapp

internal fun VideoPlayerActivity.refreshVideosOnResponseEmpty(onError: (String) -> Unit) {
            if (videos.isEmpty()) {
                onError("پاسخ سرور خالی است")
            } else {
                onError("بروزرسانی ناموفق: پاسخ سرور خالی است")
            }
        }
