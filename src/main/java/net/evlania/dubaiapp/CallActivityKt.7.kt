package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.call.VideoProfile

@Composable
private fun collectActiveSpeakerForPeer(activity: CallActivity?, peerId: String): androidx.compose.runtime.State<Boolean> {
    // Keying on activity and peerId restarts polling when either changes; false shows until
    // speakers arrive.
    return produceState(initialValue = false, activity, peerId) {
        // Poll until the call service is available, then follow its active speakers.
        while (true) {
            val service = activity?.callService
            if (service != null) {
                service.activeSpeakers.collect { speakers ->
                    value = speakers.contains(peerId)
                }
            }
            // Reached only while no service exists or after its flow completes; the pause keeps
            // the retry loop from spinning.
            delay(500)
        }
    }
}

@Composable
private fun VideoProfileButton(activity: CallActivity, modifier: Modifier = Modifier) {
    // AUTO_360 shows until the service first emits a profile.
    val profileState = produceState(initialValue = VideoProfile.AUTO_360, activity) {
        while (true) {
            val service = activity.callService
            if (service != null) {
                service.videoProfile.collect { value = it }
            }
            delay(500)
        }
    }
    val current by profileState
    // Used as an expression, this when must cover every VideoProfile, so adding a profile will not
    // compile until it gets a color here.
    val background = when (current) {
        VideoProfile.AUTO_360 -> Color(0xCC424242)
        VideoProfile.HD_720 -> Color(0xCC1976D2)
        VideoProfile.FHD_1080 -> Color(0xCC9C27B0)
    }
    Box(
        modifier = modifier
            .background(background, RoundedCornerShape(18.dp))
            .clickable { activity.nextVideoProfile() }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text = current.label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
