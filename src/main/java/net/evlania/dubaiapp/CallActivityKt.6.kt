package net.evlania.dubaiapp

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.call.NetworkQuality

// Draws a small bar meter for the peer's network quality, polling the call service until it exists.
@Composable
private fun PeerNetworkQualityIndicator(
    activity: CallActivity?,
    peerMobile: String,
    modifier: Modifier = Modifier
) {
    // Keyed on activity and peerMobile, so polling restarts whenever either changes.
    val quality by produceState(NetworkQuality.UNKNOWN, activity, peerMobile) {
        // Poll until the call service is available, then follow the peer's quality.
        while (true) {
            val service = activity?.callService
            if (service != null) {
                // Collecting suspends while the flow stays active, so the 500 ms retry runs only
                // while the service is null or after the flow completes.
                service.peerNetworkQualities.collect { qualities ->
                    value = qualities[peerMobile] ?: NetworkQuality.UNKNOWN
                }
            }
            delay(500L)
        }
    }

    val color = when (quality) {
        NetworkQuality.EXCELLENT -> Color(0xFF00E676)
        NetworkQuality.GOOD -> Color(0xFF76FF03)
        NetworkQuality.FAIR -> Color(0xFFFFEB3B)
        NetworkQuality.POOR -> Color(0xFFFF9100)
        NetworkQuality.BAD -> Color(0xFFFF1744)
        NetworkQuality.UNKNOWN -> Color.White.copy(alpha = 0.5f)
    }

    val bars = when (quality) {
        NetworkQuality.EXCELLENT -> 5
        NetworkQuality.GOOD -> 4
        NetworkQuality.FAIR -> 3
        NetworkQuality.POOR -> 2
        NetworkQuality.BAD -> 1
        NetworkQuality.UNKNOWN -> 0
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Canvas(modifier = Modifier.size(20.dp, 12.dp)) {
            val barCount = 5
            val spacing = size.width * 0.08f
            // Four gaps of 8% plus five bars of 13.6% fill the width exactly.
            val barWidth = (size.width - spacing * (barCount - 1)) / barCount
            for (i in 0 until barCount) {
                // Heights step from 30% to full height: 0.3, 0.475, 0.65, 0.825, 1.0.
                val barHeight = size.height * (0.3f + 0.175f * i)
                // Bars light from the left; UNKNOWN lights none.
                val barColor = if (i < bars) color else Color.White.copy(alpha = 0.3f)
                // Top is height minus bar height, so all bars share the bottom edge.
                drawRect(
                    color = barColor,
                    topLeft = Offset(x = i * (barWidth + spacing), y = size.height - barHeight),
                    size = Size(width = barWidth, height = barHeight)
                )
            }
        }
    }
}
