/*
 * Reports progress 0.5, replaces the activity's videos with the mapped list keeping the first of
 * each id-and-filename pair, then calls onSuccess.
 */
package net.evlania.dubaiapp

internal suspend fun showMappedVideos(
    onProgress: (Float, String) -> Unit,
    mappedVideos: List<MP4Info>,
    activity: VideoPlayerActivity,
    onSuccess: () -> Unit
) {
    onProgress(0.5f, "در حال نمایش ${mappedVideos.size} ویدیو...")
    activity.videos.clear()
    activity.videos.addAll(mappedVideos.distinctBy { it.id + "_" + it.filename })
    onSuccess()
}
