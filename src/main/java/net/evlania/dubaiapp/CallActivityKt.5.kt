package net.evlania.dubaiapp

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.call.NetworkQuality

@Composable
private fun NetworkQualityIndicator(activity: CallActivity?, modifier: Modifier = Modifier) {
    // Keyed on activity, so a different activity restarts the polling loop.
    val qualityState = produceState(initialValue = NetworkQuality.UNKNOWN, key1 = activity) {
        // Wait for call service — repeats every 500ms until connected
        while (true) {
            val svc = activity?.callService
            if (svc != null) {
                // collect suspends for as long as the flow stays active, so polling resumes only
                // if that flow completes.
                svc.networkQuality.collect { value = it }
            }
            delay(500)
        }
    }

    val quality = qualityState.value

    val color = when (quality) {
        NetworkQuality.EXCELLENT -> Color(0xFF00E676)
        NetworkQuality.GOOD      -> Color(0xFF76FF03)
        NetworkQuality.FAIR      -> Color(0xFFFFEB3B)
        NetworkQuality.POOR      -> Color(0xFFFF9100)
        NetworkQuality.BAD       -> Color(0xFFFF1744)
        NetworkQuality.UNKNOWN   -> Color.White.copy(alpha = 0.5f)
    }

    val barCount = when (quality) {
        NetworkQuality.EXCELLENT -> 5
        NetworkQuality.GOOD      -> 4
        NetworkQuality.FAIR      -> 3
        NetworkQuality.POOR      -> 2
        NetworkQuality.BAD       -> 1
        NetworkQuality.UNKNOWN   -> 0
    }

    Box(modifier = modifier) {
        Canvas(
            modifier = Modifier.size(width = 22.dp, height = 14.dp)
        ) {
            val gap = size.width * 0.08f
            // Five bars share the width with four gaps: the gaps take 32% and each bar 13.6%.
            val barWidth = (size.width - 4f * gap) / 5f
            for (i in 0 until 5) {
                // Heights step from 30% of the canvas at the first bar to 100% at the fifth (0.3 +
                // 4 × 0.175).
                val barH = size.height * (0.3f + i * 0.175f)
                // Bars fill from the left; UNKNOWN fills none.
                val filled = i < barCount
                drawRect(
                    color = if (filled) color else Color.White.copy(alpha = 0.3f),
                    topLeft = Offset(
                        x = i * (barWidth + gap),
                        y = size.height - barH
                    ),
                    size = Size(barWidth, barH)
                )
            }
        }
    }
}
