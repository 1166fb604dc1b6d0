/*
 * Delegates unchanged to checkBannerUrl with the same versioned URL and mutable image state,
 * adding no logic of its own.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

@Suppress("unused")
internal suspend fun checkVideoBannerUrl(
    versionedUrl: String,
    currentImageUrl: MutableState<String>
) = checkBannerUrl(versionedUrl, currentImageUrl)
