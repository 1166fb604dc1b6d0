/*
 * Compose building blocks for a music player screen: a share button for a song's file, two
 * spectrum visualizers, and an equalizer control panel. The share button turns a local path into a
 * URI that other apps can read and opens the system share chooser with it. Both visualizers turn a
 * nullable FFT byte array into magnitudes between 0 and 1, recomputed only when a new array
 * arrives, and then paint them on a Canvas. The equalizer panel keeps no band levels of its own:
 * it draws the bands it is given and reports slider moves and preset taps through callbacks. The
 * composables share no state with each other.
 */
package net.evlania.dubaiapp

import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
fun ShareDownloadButton(
    info: SongInfo,
    modifier: Modifier = Modifier
) {
    // Set only by the click handler below; while true, the icon is replaced by a progress ring.
    val isSharingOrExporting = remember { mutableStateOf(false) }
    // Read as a percentage: the ring shows shareProgress / 100, so 50 draws half a circle.
    val shareProgress = remember { mutableStateOf(0) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        if (isSharingOrExporting.value) {
            CircularProgressIndicator(
                progress = shareProgress.value / 100f,
                modifier = Modifier.size(24.dp),
                color = Color.White
            )
        } else {
            IconButton(
                onClick = {
                    // فقط فایل‌های لوکال را می‌توان اشتراک‌گذاری کرد
                    if (info.filePath.startsWith("content://") || info.filePath.startsWith("file://") || info.filePath.startsWith("/")) {
                        try {
                            // A content URI can be shared as it is, while file paths must first be
                            // wrapped by FileProvider so the receiving app can read them.
                            val uri = if (info.filePath.startsWith("content://")) {
                                Uri.parse(info.filePath)
                            } else {
                                val file = if (info.filePath.startsWith("file://")) {
                                    File(Uri.parse(info.filePath).path!!)
                                } else {
                                    File(info.filePath)
                                }
                                // The authority is the package name plus ".provider" and has to
                                // match a provider declared for this app. A file outside that
                                // provider's configured paths makes this call throw, which is also
                                // caught below.
                                FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".provider",
                                    file
                                )
                            }
                            val shareIntent = android.content.Intent().apply {
                                action = android.content.Intent.ACTION_SEND
                                type = "audio/*"
                                // Without this flag the app picked in the chooser could not open
                                // the content URI carried in EXTRA_STREAM.
                                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                putExtra(android.content.Intent.EXTRA_STREAM, uri)
                            }
                            context.startActivity(
                                android.content.Intent.createChooser(
                                    shareIntent, 
                                    "اشتراک‌گذاری موزیک با"
                                )
                            )
                        } catch (e: Exception) {
                            // Every failure in building the URI or starting the chooser ends here
                            // and shows the exception message in a short toast.
                            android.widget.Toast.makeText(
                                context,
                                "خطا در اشتراک‌گذاری: ${e.message}",
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        isSharingOrExporting.value = true
                    scope.launch(Dispatchers.IO) {
                            withContext(Dispatchers.Main) {
                                shareProgress.value = 0
                                isSharingOrExporting.value = false
                            }
                        }
                    }
                },
                content = {
                    Icon(
                        Icons.Default.Share,
                        contentDescription = "اشتراک‌گذاری",
                        tint = Color.White,
                        modifier = Modifier.size(24.dp)
                    )
                }
            )
        }
    }
}
// Enhanced Disco Visualizer Component with Modern Effects
@Composable
fun DiscoVisualizer(
    fftData: ByteArray?,
    modifier: Modifier = Modifier
) {
    // Bands pick their colour by index modulo 12, so band 13 reuses the first colour.
    val discoColors = listOf(
        Color(0xFFFF0066), // Pink
        Color(0xFF00CCFF), // Cyan
        Color(0xFFFFCC00), // Yellow
        Color(0xFF66FF00), // Lime
        Color(0xFFFF6600), // Orange
        Color(0xFFCC00FF), // Purple
        Color(0xFFFF0000), // Red
        Color(0xFF00FF99), // Green
        Color(0xFFFF1493), // Deep Pink
        Color(0xFF00FFFF), // Aqua
        Color(0xFFFF4500), // Red Orange
        Color(0xFF7B68EE)  // Slate Blue
    )
    
    val magnitudes = remember(fftData) {
        // At least 96 bytes are needed for 48 bands; a null or shorter array gives all zeros, and
        // the Canvas still draws the faint minimum-alpha layers.
        if (fftData != null && fftData.size >= 96) {
            FloatArray(48) { i ->
                val idx = (i + 1) * 2
                // With exactly 96 bytes, the last band (i = 47) needs byte 97, so it stays 0.
                if (idx + 1 < fftData.size) {
                    val real = fftData[idx].toFloat()
                    // Worked example: real 40 and imag 30 give a length of 50, and 50 / 80 =
                    // 0.625. Bytes are signed, so a length can reach about 181, which the clamp
                    // caps at 1.
                    val imag = fftData[idx + 1].toFloat()
                    (sqrt(real * real + imag * imag) / 80f).coerceIn(0f, 1f)
                } else 0f
            }
        } else {
            FloatArray(48) { 0f }
        }
    }
    
    Canvas(modifier = modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height
        val centerX = width / 2
        val centerY = height / 2
        // The radius is based on the longer side, so for a 300 × 200 canvas it is 200, and circles
        // may reach past the shorter edges.
        val maxRadius = size.maxDimension / 1.5f
        
        // ✅ محافظت در برابر radius منفی/صفر
        if (maxRadius <= 0) {
            // A zero-sized canvas has no room to draw, and the gradients below need a positive
            // radius.
            return@Canvas
        }
        
        // Create advanced circular visualization with multiple layers
        val center = Offset(centerX, centerY)
        
        // Background pulsing glow effect
        val overallIntensity = magnitudes.take(3).average().toFloat()
        // The average of the first three magnitudes drives the glow: intensity 0 gives half of
        // maxRadius, and intensity 1 gives all of it. The floor of 1 px keeps the gradient radius
        // positive.
        val safeGlowRadius = (maxRadius * 0.5f + maxRadius * 0.5f * overallIntensity).coerceAtLeast(1f)
        
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFFFF00FF).copy(alpha = overallIntensity.coerceAtLeast(0.05f) * 0.6f),
                    Color(0xFF6600CC).copy(alpha = overallIntensity.coerceAtLeast(0.05f) * 0.3f),
                    Color.Transparent
                ),
                center = center,
                radius = safeGlowRadius
            ),
            radius = safeGlowRadius,
            center = center
        )
        
        // Draw magnitude-based circular patterns
        magnitudes.forEachIndexed { idx, mag ->
            val angle = (idx * 360f / magnitudes.size + 15f) * (PI.toFloat() / 180f) // Rotate 15°
            // Each band's angle is idx × 7.5° (360 / 48) plus a 15° offset, converted to radians
            // for cos and sin.
            val color = discoColors[idx % discoColors.size]
            
            // Multi-layer circular effect
            val baseRadius = maxRadius * 0.4f + maxRadius * 0.3f * mag
            // A louder band moves its blob outward, from 0.4 to 0.7 of maxRadius, and also grows
            // it, from 0.25 to 0.6 of maxRadius.
            val x = centerX + baseRadius * cos(angle)
            val y = centerY + baseRadius * sin(angle)
            val circleSize = (maxRadius * 0.25f + maxRadius * 0.35f * mag).coerceAtLeast(1f)
            
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        color.copy(alpha = mag.coerceAtLeast(0.05f) * 0.9f),
                        color.copy(alpha = mag.coerceAtLeast(0.03f) * 0.4f),
                        Color.Transparent
                    ),
                    center = Offset(x, y),
                    radius = circleSize
                ),
                radius = circleSize,
                center = Offset(x, y)
            )
        }
        
        // Spectrum bars along the bottom edge
        val spacing = 2.dp.toPx()
        // The 48 bars and 47 gaps fill the width exactly; for example, a 400 px width with 4 px
        // gaps gives (400 − 188) / 48 ≈ 4.42 px per bar.
        val barWidth = (width - (48 - 1) * spacing) / 48
        
        magnitudes.forEachIndexed { idx, mag ->
            val x = idx * (barWidth + spacing)
            // Bars grow up from the bottom edge to at most 70% of the height, so a silent band has
            // zero height and draws nothing visible.
            val barHeight = height * 0.7f * mag
            val color = discoColors[idx % discoColors.size]
            
            // Create gradient from bottom to top
            val gradientColors = listOf(
                Color.Transparent,
                color.copy(alpha = mag.coerceAtLeast(0.02f) * 0.4f),
                color.copy(alpha = mag.coerceAtLeast(0.02f) * 0.9f)
            )
            
            drawRect(
                brush = Brush.verticalGradient(
                    colors = gradientColors,
                    startY = height - barHeight,
                    endY = height
                ),
                topLeft = Offset(x, height - barHeight),
                size = androidx.compose.ui.geometry.Size(barWidth, barHeight)
            )
        }
        
        // Central pulse effect based on bass
        if (overallIntensity > 0.6f) {
            // The white pulse only appears when the average of the first three bands is above 0.6,
            // so its radius is always between 0.18 and 0.3 of maxRadius.
            val safePulseRadius = (maxRadius * 0.3f * overallIntensity).coerceAtLeast(1f)
            
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.White.copy(alpha = overallIntensity * 0.7f),
                        Color.White.copy(alpha = overallIntensity * 0.2f),
                        Color.Transparent
                    ),
                    center = center,
                    radius = safePulseRadius
                ),
                radius = safePulseRadius,
                center = center
            )
        }
    }
}
@Composable
fun ClassicEqualizer(fftData: ByteArray?, modifier: Modifier = Modifier) {
    val bandCount = 10
    val magnitudes = remember(fftData) {
        // Ten bands read bytes 2 through 21, so 22 bytes are needed; with less, every bar is drawn
        // at its minimum height.
        if (fftData != null && fftData.size >= (bandCount + 1) * 2) {
            FloatArray(bandCount) { i ->
                val idx = (i + 1) * 2
                if (idx + 1 < fftData.size) {
                    val real = fftData[idx].toFloat()
                    val imag = fftData[idx + 1].toFloat()
                    (sqrt(real * real + imag * imag) / 80f).coerceIn(0f, 1f)
                } else 0f
            }
        } else {
            FloatArray(bandCount) { 0f }
        }
    }
    val bandLabels = listOf("31", "62", "125", "250", "500", "1K", "2K", "4K", "8K", "16K")
    Canvas(modifier = modifier) {
        val barGap = 6.dp.toPx()
        val height = size.height
        val width = size.width
        // The ten bars and nine 6 dp gaps split the full width evenly.
        val barWidth = (width - barGap * (bandCount - 1)) / bandCount
        for (i in 0 until bandCount) {
            val mag = magnitudes[i]
            // The 4 dp floor keeps a silent band visible as a short bar instead of vanishing.
            val barHeight = (height * mag).coerceAtLeast(4.dp.toPx())
            val left = i * (barWidth + barGap)
            val top = height - barHeight
            val color = when {
                mag > 0.75f -> Color(0xFFFF0000)
                mag > 0.5f -> Color(0xFFFF6600)
                mag > 0.25f -> Color(0xFFFFCC00)
                else -> Color(0xFF00FF00)
            }
            // Each bar's gradient is stretched from its own top to the canvas bottom, so every bar
            // starts red at its top whatever its height.
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFF0000), Color(0xFFFFCC00), Color(0xFF00FF00)),
                    startY = top,
                    endY = height
                ),
                topLeft = Offset(left, top),
                size = Size(barWidth, barHeight)
            )
            // خطوط نئونی بالای بار
            drawRect(
                color = Color.White,
                topLeft = Offset(left, top),
                size = Size(barWidth, 3.dp.toPx())
            )
        }
    }
}
@Composable
fun EqualizerPanel(
    bands: List<EqBand>,
    presets: List<String>,
    onBandChange: (Int, Int) -> Unit,
    onPresetSelected: (Int) -> Unit,
    onClose: () -> Unit
) {
    // Holds the index of the highlighted preset chip, with -1 meaning none; it is remembered
    // without a key, so it is not reset when the presets list changes.
    val selectedPreset = remember { mutableStateOf(-1) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFF1A1A2E)
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("اکولایزر", color = Color.White, style = MaterialTheme.typography.titleMedium)
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.size(24.dp),
                    content = {
                        Icon(Icons.Default.Close, contentDescription = "بستن", tint = Color.White)
                    }
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // With an empty presets list the chip row is left out entirely, and only the band
            // sliders appear.
            if (presets.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A tap highlights the chip locally first, then lets the caller apply the
                    // preset; the band values shown only change once the caller passes in new
                    // bands.
                    presets.forEachIndexed { index, preset ->
                        Surface(
                            onClick = {
                                selectedPreset.value = index
                                onPresetSelected(index)
                            },
                            shape = RoundedCornerShape(16.dp),
                            color = if (selectedPreset.value == index) Color(0xFF00CCFF) else Color(0xFF2A2A4A)
                        ) {
                            Text(
                                preset,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                color = if (selectedPreset.value == index) Color.Black else Color(0xFF00CCFF),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
            bands.forEach { band ->
                val freqLabel = if (band.centerFreq >= 1000) "${band.centerFreq / 1000}K" else band.centerFreq.toString()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The level is shown divided by 100 with integer division, truncating toward
                    // zero: 550 shows "5dB" and -550 shows "-5dB".
                    Text(
                        "${band.currentLevel / 100}dB",
                        modifier = Modifier.width(40.dp),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The slider is controlled: its position comes from band.currentLevel, so it
                    // only moves if the caller updates bands after onBandChange. Any drag clears
                    // the preset highlight, because the levels no longer match a preset. The float
                    // is truncated by toInt before it is passed on.
                    Slider(
                        value = band.currentLevel.toFloat(),
                        onValueChange = {
                            selectedPreset.value = -1
                            onBandChange(band.band, it.toInt())
                        },
                        valueRange = band.minLevel.toFloat()..band.maxLevel.toFloat(),
                        modifier = Modifier.weight(1f),
                        colors = SliderDefaults.colors(
                            thumbColor = Color(0xFF00CCFF),
                            activeTrackColor = Color(0xFF00CCFF),
                            inactiveTrackColor = Color(0xFF333355)
                        )
                    )
                    Text(
                        freqLabel,
                        modifier = Modifier.width(36.dp),
                        color = Color(0xFF00CCFF),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
