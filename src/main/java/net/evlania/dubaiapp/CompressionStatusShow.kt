/*
 * Shows a compression message at zero progress whose cancel action cancels the given composer.
 */
package net.evlania.dubaiapp

import com.daasuu.mp4compose.composer.Mp4Composer

fun showCompressionStatus(composer: Mp4Composer) {
    ChatStatusBar.show("در حال فشرده‌سازی ویدیو", 0f) { composer.cancel() }
}
