@file:JvmName("CallActivityKt")

package net.evlania.dubaiapp

import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Call screen helpers that toggle the speaker, video and microphone mute, plus the
// CallButton composable that draws a round icon button with a caption beneath it.
fun toggleSpeaker(
    isSpeakerOn: (isSpeakerOn: Boolean) -> Unit,
    isSpeaker: Boolean,
    context: Context
) {
    // The caller's state is flipped before the audio change, so if the AudioManager call throws,
    // the UI still shows the new value and the error is only logged.
    isSpeakerOn(!isSpeaker)
    try {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Communication mode is set on every toggle, before the speakerphone flag.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = !isSpeaker
    } catch (e: Exception) {
        Log.e("CallScreen", "Speaker toggle error: ${e.message}")
    }
}

fun toggleVideo(
    callActivity: CallActivity?,
    isVideoEnabled: MutableState<Boolean>
) {
    // The state is flipped first and the service receives the new value; with a null activity only
    // the local state changes.
    isVideoEnabled.value = !isVideoEnabled.value
    callActivity?.callService?.toggleVideo(isVideoEnabled.value)
    // The proximity sensor only blanks the screen during audio-only calls
    if (isVideoEnabled.value) {
        callActivity?.releaseProximitySensor()
    } else {
        callActivity?.setupProximitySensor()
    }
}


fun toggleMute(isMuted: (isMuted: Boolean) -> Unit, isMute: Boolean, callActivity: CallActivity?) {
    // As with the speaker, the UI state flips even when the service call fails, and a null
    // activity or service skips the call without logging.
    isMuted(!isMute)
    try {
        callActivity?.callService?.toggleMute(!isMute)
    } catch (e: Exception) {
        Log.e("CallScreen", "Mute toggle error: ${e.message}")
    }
}

@Composable
fun CallButton(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The whole 56 dp circle is clickable, not just the 24 dp icon.
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(backgroundColor, CircleShape)
                .clickable(onClick = onClick),
            content = {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The caption doubles as the content description, so screen readers announce
                    // the same label shown below.
                    Icon(
                        imageVector = icon,
                        contentDescription = text,
                        modifier = Modifier.size(24.dp).align(Alignment.Center),
                        tint = contentColor
                    )
                }
            }
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            color = if (isSystemInDarkTheme()) Color.White else Color(0xFF333333),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
