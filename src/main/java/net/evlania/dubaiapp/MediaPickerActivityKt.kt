/*
 * Provides small shared composables: a centred spinner and a pass-through for the loading and
 * success slots of a Coil SubcomposeAsyncImage, plus a themed divider, a back icon and two button
 * labels. The image-slot functions extend SubcomposeAsyncImageScope, so they can only be called
 * inside that image's content; the label functions need a RowScope, such as a Button's content.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import androidx.compose.ui.unit.dp

@Composable
internal fun SubcomposeAsyncImageScope.loadingContent(
        state: AsyncImagePainter.State.Loading) {
    // The box fills the image slot, so the 22 dp spinner stays centred whatever size the slot
    // takes.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.primary
            )
    }
}

@Composable
internal fun SubcomposeAsyncImageScope.successContent(
        state: AsyncImagePainter.State.Success) {
    // Draws the painter Coil has already resolved, so the loaded image fills the slot as normal.
    SubcomposeAsyncImageContent()
}

@Composable
internal fun divider() {
    // Taking onSurface at 0.12 alpha keeps the line faint and lets it follow theme changes,
    // including dark mode.
    Divider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f))
}

@Composable
internal fun backIcon() {
    // The content description is a fixed string rather than a resource, so screen readers always
    // announce that same label.
    Icon(Icons.Default.ArrowBack, contentDescription = "بستن")
}

@Composable
internal fun RowScope.allowButtonText() {
    Text("اجازه دادن")
}

@Composable
internal fun RowScope.continueButtonText() {
    Text("ادامه")
}
