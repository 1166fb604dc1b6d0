package net.evlania.dubaiapp

// Maps server fetch progress into the 0.4..1.0 range of the overall load.
internal suspend fun reportScaledProgress(onProgress: (Float, String) -> Unit, progress: Float, message: String) {
    // For example, progress 0.5 gives 0.4 + 0.3 = 0.7.
    onProgress(0.4f + progress * 0.6f, message)
}
