package net.evlania.dubaiapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One tile of the entertainment grid: its icon, title and icon tint. */
data class TafrihatGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)

/** Title of the entertainment grid's top bar. */
@Composable
fun EntertainmentTitle() {
    Text("تفریحات")
}

/** Back arrow of the entertainment grid's top bar. */
@Composable
fun BackArrowIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
}
