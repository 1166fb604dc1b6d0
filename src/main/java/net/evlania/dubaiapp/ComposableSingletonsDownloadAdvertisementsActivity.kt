/*
 * Keeps a title, a back icon and a fetch-button label as top-level composable lambdas, each
 * created once and shared by every use.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contains the static lambdas used in `@Composable` functions in `DownloadAdvertisementsActivity.kt`.
 */
internal val fetchAdsTitleText: @Composable () -> Unit = {
    Text("\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u0627\u0632 \u0633\u0631\u0648\u0631")
}

/**
 * The second argument is the content description that accessibility services read aloud.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "\u0628\u0627\u0632\u06af\u0634\u062a")
}

internal val fetchAdsButtonText: @Composable RowScope.() -> Unit = {
    Text("\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u0628\u0644\u06cc\u063a\u0627\u062a")
}
