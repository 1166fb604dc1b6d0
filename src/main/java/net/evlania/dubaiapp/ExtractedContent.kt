/*
 * Bundles an optional cover path, output directory and entertainment item, each defaulting to
 * null.
 */
package net.evlania.dubaiapp

data class ExtractedContent(
    val coverPath: String? = null,
    val outputDir: String? = null,
    val entertainmentData: TafrihatViewModel.EntertainmentItem? = null
)
