/*
 * Shows a full-screen splash image cached for the device position, can type out configured text
 * and show an instant message popup, then opens the main or login screen. onCreate reads the
 * cached image, config and message from SplashCacheManager into Compose state, so the first frame
 * uses what an earlier launch saved. A LaunchedEffect fetches fresh data for up to three seconds,
 * reloads that state from the cache, waits out the splash duration and, if needed, waits for an
 * acknowledgement. It then picks the next screen by whether a token exists. The effect and the
 * Acknowledge button share the messageHandled state: the button sets it and the effect polls it.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Launcher-style activity whose whole job is timed display and routing; it finishes itself and the
 * activities below it in its affinity once it has routed.
 */
class SplashActivity : ComponentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Draw edge to edge, behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decor, so the cropped image
        // can fill the area under the status and navigation bars.
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        // Computed once and reused for the first cached file, the update check and the reload, so
        // all three refer to the same image variant.
        val position = SplashCacheManager.getDevicePosition(applicationContext)

        setContent {
            DubaiAppTheme {
                // remember keeps these values across recompositions; the LaunchedEffect reassigns
                // the first three after fetching, which recomposes the screen with fresh data.
                var splashFile by remember { mutableStateOf(SplashCacheManager.getCachedFile(applicationContext, position)) }
                var splashConfig by remember { mutableStateOf(SplashCacheManager.getCachedConfig(applicationContext)) }
                var instantMsg by remember { mutableStateOf(SplashCacheManager.getCachedInstantMessage(applicationContext)) }
                // Starts empty and grows one character at a time in the effect, driving the typing
                // animation.
                var displayedText by remember { mutableStateOf("") }
                var messageHandled by remember { mutableStateOf(false) }

                // These colors are recomputed on each composition and pick a translucent dark or
                // light popup backdrop from the system theme.
                var bgOverlayColor = if (isSystemInDarkTheme()) Color(0xE6000000) else Color(0xE6FFFFFF)
                var popupTextColor = if (isSystemInDarkTheme()) Color.White else Color(0xFF1A1A1A)
                var accentColor = Color(0xFF1565C0)
                var textOnPopup = Color.White

                // Show message overlay if Instant Message is active and not seen yet
                val lastSeenId = remember { SplashCacheManager.getLastSeenInstantMessageId(applicationContext) }
                // A message without an id never shows, and one whose id matches the id stored at
                // launch is treated as already seen. Once acknowledged, messageHandled hides it
                // for the rest of this launch.
                val showInstantMessage = instantMsg.enabled && instantMsg.text.isNotEmpty() && !messageHandled && instantMsg.messageId.isNotEmpty() && instantMsg.messageId != lastSeenId

                // Stores the id first and then flips messageHandled, which both hides the popup
                // and ends the wait loop in the effect.
                fun handleMessageAck(messageId: String) {
                    SplashCacheManager.markInstantMessageSeen(applicationContext, messageId)
                    messageHandled = true
                }

                Surface(modifier = Modifier.fillMaxSize(), color = androidx.compose.ui.graphics.Color.Transparent) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // With no cached file, no image is drawn and the transparent surface shows
                        // through.
                        splashFile?.let { file ->
                            AsyncImage(
                                model = file,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                        // Popup overlay for message
                        if (showInstantMessage) {
                            // Modifier order matters here: the first padding acts as an outer
                            // margin, clip and background shape the card, and the second padding
                            // insets the text inside it.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .padding(horizontal = 24.dp, vertical = 0.dp)
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(bgOverlayColor)
                                    .padding(horizontal = 20.dp, vertical = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                val context = LocalContext.current
                                // Parse URLs and make them clickable
                                val urlRegex = Regex("https?://[^\\s]+")
                                val annotatedText = buildAnnotatedString {
                                    val message = instantMsg.text
                                    var lastIndex = 0
                                    for (match in urlRegex.findAll(message)) {
                                        if (match.range.first > lastIndex) {
                                            append(message.substring(lastIndex, match.range.first))
                                        }
                                        // The push/pop pair around the styled append makes the URL
                                        // annotation cover only the link characters.
                                        pushStringAnnotation("URL", match.value)
                                        withStyle(SpanStyle(color = accentColor, textDecoration = TextDecoration.Underline)) {
                                            append(match.value)
                                        }
                                        pop()
                                        lastIndex = match.range.last + 1
                                    }
                                    if (lastIndex < message.length) {
                                        append(message.substring(lastIndex))
                                    }
                                }
                                ClickableText(
                                    text = annotatedText,
                                    style = TextStyle(
                                        color = popupTextColor,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.Medium,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 22.sp
                                    ),
                                    onClick = { offset ->
                                        val tag = annotatedText.getStringAnnotations("URL", offset, offset).firstOrNull()
                                        tag?.let {
                                            // If building or starting the view intent throws, the
                                            // tap is ignored and the popup stays as it is.
                                            try {
                                                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(it.item))
                                                context.startActivity(intent)
                                            } catch (e: Exception) { // url invalid
                                            }
                                        }
                                    }
                                )
                                // Without requireAck there is no button, and the popup stays on
                                // screen until the splash moves on.
                                if (instantMsg.requireAck) {
                                    androidx.compose.foundation.layout.Spacer(Modifier.height(14.dp))
                                    androidx.compose.material3.Button(
                                        onClick = {
                                            handleMessageAck(instantMsg.messageId)
                                        },
                                        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = accentColor, contentColor = textOnPopup)
                                    ) {
                                        Text("Acknowledge")
                                    }
                                }
                            }
                        }
                        // Typing text on the splash
                        if (splashConfig.textEnabled && splashConfig.text.isNotEmpty()) {
                            // The typed text sits bottom-centered, 64dp above the bottom edge.
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                                Text(
                                    text = displayedText,
                                    color = androidx.compose.ui.graphics.Color.White,
                                    style = MaterialTheme.typography.headlineMedium,
                                    modifier = Modifier.padding(bottom = 64.dp)
                                )
                            }
                        }
                    }
                }

                // Start background checks immediately when splash appears
                LaunchedEffect(Unit) {
                    // Fetch config, instant message and image in parallel, for at most 3 seconds
                    withTimeoutOrNull(3000) {
                        // The fetches run on the IO dispatcher. coroutineScope waits for all
                        // three, and the outer timeout cancels any still running after 3000 ms.
                        // Whatever each one saved before that is still read below.
                        withContext(Dispatchers.IO) {
                            coroutineScope {
                                // The three launches run concurrently, so the slowest fetch sets
                                // the wait, capped by the timeout.
                                launch { SplashCacheManager.fetchAndSaveConfig(applicationContext) }
                                launch { SplashCacheManager.fetchAndSaveInstantMessage(applicationContext) }
                                launch { SplashCacheManager.checkAndUpdate(applicationContext, position) }
                            }
                        }
                    }
                    // After fetches, refresh state so current Activity shows right config/image
                    splashConfig = SplashCacheManager.getCachedConfig(applicationContext)
                    // Reassigning the remembered state makes the popup and image in this activity
                    // reflect the refreshed cache without a restart.
                    instantMsg = SplashCacheManager.getCachedInstantMessage(applicationContext)
                    splashFile = SplashCacheManager.getCachedFile(applicationContext, position)
                    // Splash duration, clamped to 500..10000 ms
                    val duration = splashConfig.durationMs.toLong().coerceIn(500L, 10_000L)
                    // Text animation if configured
                    if (splashConfig.textEnabled && splashConfig.text.isNotEmpty()) {
                        // Typing speed per character, clamped to 20..1000 ms
                        val speed = splashConfig.typingSpeedMs.toLong().coerceIn(20L, 1000L)
                        // Each appended character triggers a recomposition of the bottom text,
                        // then waits one typing step.
                        for (ch in splashConfig.text) {
                            displayedText += ch
                            delay(speed)
                        }
                        // Example: speed 50 ms and 10 characters give 500 ms of typing. With a
                        // duration of 2000 ms, another 1500 ms are waited. If typing takes longer
                        // than the duration, no extra wait is added.
                        val totalDelay = speed * splashConfig.text.length
                        val remainTime = duration - totalDelay
                        if (remainTime > 0) delay(remainTime)
                    } else {
                        // Only static splash image for baseline duration
                        delay(duration)
                    }
                    // -- Show instant message final check --
                    val msg = SplashCacheManager.getCachedInstantMessage(applicationContext)
                    // If "requireAck" enabled, wait for ack if active
                    val lastSeenMessageId = SplashCacheManager.getLastSeenInstantMessageId(applicationContext)
                    // Re-reads the message and last-seen id from storage after the refresh. Only
                    // messages that require acknowledgement hold the splash here; others just show
                    // while it waits.
                    val shouldShowMsg = msg.enabled && msg.text.isNotEmpty() && msg.requireAck && msg.messageId.isNotEmpty() && msg.messageId != lastSeenMessageId
                    if (shouldShowMsg) {
                        // Polls every 100 ms until the Acknowledge button sets messageHandled, so
                        // navigation cannot happen before the user confirms.
                        while (!messageHandled) {
                            delay(100)
                        }
                    }
                    // -- End instant message check --
                    val token = authTokenBlocking(applicationContext)
                    // An empty token routes to LoginActivity; any non-empty token goes straight to
                    // MainActivity.
                    if (token.isNotEmpty()) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    }
                    // Finishes this activity and those below it with the same affinity, so Back
                    // from the next screen does not return to the splash.
                    finishAffinity()
                }
            }
        }
    }
}
