package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwitchVideo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import java.io.File

@Composable
fun AnimatedVisibilityScope.callScreenContent(
    isVideoCall: Boolean,
    status: String,
    avatarColor: Color,
    contentColor: Color,
    name: String,
    subtitle: String,
    isIncoming: Boolean,
    context: Context,
    avatarPath: String,
    activeColor: Color,
    declineColor: Color,
    onDecline: () -> Unit,
    answerColor: Color,
    onAnswer: () -> Unit,
    speakerOn: Boolean,
    onSpeakerToggle: (Boolean) -> Unit,
    inactiveColor: Color,
    micEnabled: Boolean,
    onMicToggle: (Boolean) -> Unit,
    onEndCall: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top Spacer
        Spacer(modifier = Modifier.weight(1f))

        // --- Middle Section: Avatar & Info ---

        // Hide avatar and name while a video call is active
        val isVideoCallActive = isVideoCall && status == "تماس برقرار شد" && !status.contains("پایان")

        if (!isVideoCallActive) {
            // Avatar
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .background(avatarColor, CircleShape)
                    .border(2.dp, avatarColor.copy(alpha = 0.7f), CircleShape)
                    .clip(CircleShape),
                contentAlignment = Alignment.TopStart
            ) {
                if (avatarPath.isNotEmpty()) {
                    val model = when {
                        avatarPath.startsWith("/data") || avatarPath.startsWith("/storage") -> File(
                            avatarPath
                        )

                        avatarPath.startsWith("http") -> avatarPath
                        else -> ServerConfig.getBaseUrl(context) + avatarPath
                    }
                    AsyncImage(
                        model = model,
                        contentDescription = "Contact Profile",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = "Contact Profile",
                        modifier = Modifier
                            .size(48.dp)
                            .align(Alignment.Center),
                        tint = activeColor
                    )
                }
            }

            // Contact Name
            Text(
                text = name,
                color = if (isVideoCall) Color.White else contentColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 24.dp, bottom = 20.dp)
            )
        }

        // Status
        Text(
            text = status,
            color = if (isVideoCall) Color.White else contentColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        // Subtitle
        Text(
            text = subtitle,
            color = if (isVideoCall) Color.White else contentColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp)
        )

        // Bottom Spacer
        Spacer(modifier = Modifier.weight(1f))

        if (isIncoming) {
            // --- Incoming Call Layout ---
            // Answer/Decline buttons at the bottom
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Decline Button
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(declineColor)
                        .clickable(onClick = onDecline),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = "رد تماس",
                        modifier = Modifier.size(32.dp),
                        tint = Color.White
                    )
                }

                // Answer Button
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(answerColor)
                        .clickable(onClick = onAnswer),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Call,
                        contentDescription = "پاسخ",
                        modifier = Modifier.size(32.dp),
                        tint = Color.White
                    )
                }
            }

            // Labels for action buttons
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "رد تماس",
                    color = contentColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "پاسخ",
                    color = contentColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.weight(0.5f))

        }

        if (!isIncoming) {
            val activity = context as? CallActivity
            // Buttons Row: [Speaker, Video, Mute, Camera, Whiteboard] & [End Call]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // 1. Speaker Toggle Button
                CallButton(
                    if (speakerOn) Icons.Default.VolumeUp else Icons.Default.VolumeOff,
                    "بلندگو",
                    { speakerToggleAction(onSpeakerToggle, speakerOn, context) },
                    if (speakerOn) activeColor else inactiveColor,
                    if (speakerOn) Color.White else contentColor
                )

                // 2. Toggle Video Button
                val videoState = remember { mutableStateOf(isVideoCall) }
                val isVideoEnabled by videoState
                CallButton(
                    if (isVideoEnabled) Icons.Default.Videocam else Icons.Default.SwitchVideo,
                    if (isVideoEnabled) "قطع ویدیو" else "شروع ویدیو",
                    { toggleVideo(activity, videoState) },
                    if (isVideoEnabled) activeColor else inactiveColor,
                    if (isVideoEnabled) Color.White else contentColor
                )

                // 3. Mute Microphone button
                CallButton(
                    Icons.Default.Mic,
                    if (micEnabled) "فعال صدا" else "بی\u200cصدا",
                    { micToggleAction(onMicToggle, micEnabled, activity) },
                    if (micEnabled) activeColor else inactiveColor,
                    if (micEnabled) Color.White else contentColor
                )

                // 4. Camera Flip button
                if (isVideoCall) {
                    CallButton(
                        Icons.Default.Cameraswitch,
                        "دوربین",
                        { activity?.callService?.switchCamera() },
                        inactiveColor,
                        contentColor
                    )
                }

                // 5. Open Whiteboard
                if (subtitle.isNotEmpty()) {
                    CallButton(
                        Icons.Default.Brush,
                        "ابزار",
                        {
                            val remoteNumber = activity?.remoteNumber
                            if (!remoteNumber.isNullOrEmpty()) {
                                net.evlania.dubaiapp.whiteboard.WhiteboardConsentState.setAccepted(
                                    remoteNumber
                                )
                                val intent = android.content.Intent(
                                    context,
                                    net.evlania.dubaiapp.whiteboard.WhiteboardActivity::class.java
                                ).apply {
                                    putExtra("peer_mobile", remoteNumber)
                                    putExtra("peer_name", name.lineSequence().firstOrNull() ?: "")
                                    putExtra("role", "initiator")
                                    flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                context.startActivity(intent)
                            } else {
                                android.widget.Toast.makeText(
                                    context,
                                    "ابتدا تماس برقرار شود",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }
                        },
                        inactiveColor,
                        contentColor
                    )
                }
            }

            // Row 2: Centered End Call Button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                CallButton(
                    Icons.Default.Call,
                    "پایان تماس",
                    onEndCall,
                    declineColor,
                    Color.White
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}
