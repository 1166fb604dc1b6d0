package net.evlania.dubaiapp

// Forwards the Boolean callback result to the chunked-download handler of GenericFileCard
class ChunkedDownloadResultCallback(
    private val startTime: Long,
    private val state: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val file: java.io.File
) : (Boolean) -> Unit {

    /**
     * The captured values are passed through unchanged, with the callback's Boolean appended as
     * the last argument.
     */
    override fun invoke(ok: Boolean): Unit = reportChunkedDownloadResult(
        startTime,
        state,
        context,
        file,
        ok
    )
}
