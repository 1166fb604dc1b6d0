package net.evlania.dubaiapp.network

import kotlinx.coroutines.runBlocking

/**
 * Runs the listing and download checks in order; a failure in either is caught below, so the
 * closing banner always prints.
 */
fun main() = runBlocking {
    println("\n===== Starting NetworkService Test =====\n")

    try {
        // Test 1: Get list of entertainment files
        println("1) Testing getEntertainmentFiles:")
        val files = NetworkService.getEntertainmentFiles()
        println("✓ Found ${files.size} files")
        files.forEachIndexed { index, fileName ->
            println("  ${index + 1}) $fileName")
        }

        // Test 2: Download first file if available
        if (files.isNotEmpty()) {
            // The download step runs only when the listing returned at least one name.
            println("\n2) Testing downloadFile for first file:")
            val fileToDownload = files[0]
            println("Downloading: $fileToDownload")
            val data = NetworkService.downloadFile(fileToDownload)
            println("✓ Download completed - Size: ${data.size} bytes")
        }

    } catch (e: Exception) {
        println("✗ Test failed with error: ${e.message}")
        e.printStackTrace()
    }

    println("\n===== Test Complete =====")
}
