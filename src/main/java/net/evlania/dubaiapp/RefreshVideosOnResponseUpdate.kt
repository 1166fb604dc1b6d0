package net.evlania.dubaiapp

/**
 * Progress 0.8 is the highest fraction these stage helpers report.
 */
private fun refreshVideosOnResponseUpdate(onProgress: (Float, String) -> Unit) {
                onProgress(0.8f, "بروزرسانی پایگاه داده...")
            }
