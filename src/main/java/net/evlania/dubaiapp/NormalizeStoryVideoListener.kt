/*
 * Bridges Mp4Composer callbacks to a percent callback and two shared flags; every terminal
 * callback sets completed, so completed alone marks the end and failed separates success from
 * cancel or error.
 */
package net.evlania.dubaiapp

import android.util.Log

import com.daasuu.mp4compose.composer.Mp4Composer

import kotlin.jvm.internal.Ref

/**
 * [Mp4Composer.Listener] for [normalizeStoryVideo]: reports progress as a 0–100 percent and
 * records completion and failure through the shared [Ref.BooleanRef] flags.
 */
internal class NormalizeStoryVideoListener(
    private val progressCallback: (Int) -> Unit,
    private val completed: Ref.BooleanRef,
    private val failed: Ref.BooleanRef,
) : Mp4Composer.Listener {
    /**
     * A fraction of 0.456 gives 45, and results outside 0..100 are clamped.
     */
    override fun onProgress(progress: Double) {
        progressCallback((progress * 100).toInt().coerceIn(0, 100))
    }
    override fun onCurrentWrittenVideoTime(time: Long) {}
    override fun onCompleted() { completed.element = true }
    /**
     * A cancel is recorded the same way as a failure.
     */
    override fun onCanceled() { failed.element = true; completed.element = true }
    override fun onFailed(exception: Exception) {
        Log.e("StoryVideo", "❌ normalize failed: ${exception.message}", exception)
        failed.element = true
        completed.element = true
    }
}
