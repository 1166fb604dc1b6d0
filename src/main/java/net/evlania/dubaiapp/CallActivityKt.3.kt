package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay
import org.webrtc.SurfaceViewRenderer

// Draws one peer's tile in the group call, with its speaker border,
// its video renderer, its name label, network quality and an optional kick button.
@Composable
private fun GroupCallTile(
    modifier: Modifier = Modifier,
    peerMobile: String,
    peerName: String,
    isPrimary: Boolean,
    activity: CallActivity?,
    onTap: (() -> Unit)? = null
) {
    // Subscribe to the service's per-peer active-speaker state so this
    // tile is highlighted with a border while the peer is speaking.
    val isActiveSpeaker by collectActiveSpeakerForPeer(activity, peerMobile)

    // Non-speakers get a 0 dp border, so tile sizes stay the same when highlighting switches.
    val borderColor = if (isActiveSpeaker) Color(0xFF00E676) else Color.Transparent

    Box(
        modifier = modifier
            .padding(2.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black)
            .border(
                width = if (isActiveSpeaker) 3.dp else 0.dp,
                color = borderColor,
                shape = RoundedCornerShape(8.dp)
            )
            .then(
                if (onTap != null) Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onTap() }
                else Modifier
            )
    ) {
        AndroidView(
            factory = { ctx ->
                val renderer = SurfaceViewRenderer(ctx)
                renderer.setMirror(false)
                renderer.setEnableHardwareScaler(true)
                renderer.setZOrderMediaOverlay(false)
                try {
                    // The factory runs once per view, so a renderer created before the service
                    // provides an EGL context is returned uninitialized and never registered.
                    val egl = activity?.callService?.getEglBaseContext()
                    if (egl != null) {
                        renderer.init(egl, null)
                        if (isPrimary) {
                            // Release any existing primary renderer
                            val existing = activity?.remoteRenderer
                            // The same renderer instance must not be released, because it is about
                            // to become the active primary again.
                            if (existing != null && existing != renderer) {
                                try { existing.release() } catch (_: Exception) {}
                            }
                            // The service and the activity both point at the new primary renderer,
                            // so later cleanup releases the one actually in use.
                            activity?.callService?.setRemoteRenderer(renderer)
                            activity?.remoteRenderer = renderer
                        } else {
                            activity?.callService?.setRemoteRendererFor(peerMobile, renderer)
                        }
                        // Clean up old renderer for this peer
                        activity?.groupRenderers?.removeAll { r ->
                            if (r != renderer && r.tag == peerMobile) {
                                // Release errors are swallowed so one bad renderer cannot stop the
                                // list cleanup.
                                try { r.release() } catch (_: Exception) {}
                                // Returning true drops the released renderer from groupRenderers
                                // so it is never released twice.
                                true
                            } else false
                        }
                        // The tag is set after cleanup, and later tiles for the same peer use it
                        // to find and release this renderer.
                        renderer.tag = peerMobile
                        activity?.groupRenderers?.add(renderer)
                        Log.d("CallActivity", "[GROUP] GroupCallTile init for ${if (isPrimary) "primary" else peerMobile}")
                    }
                } catch (e: Exception) {
                    // A failed init still returns the renderer, so the tile keeps its label and
                    // controls over a blank view.
                    Log.e("CallActivity", "[GROUP] GroupCallTile init failed: ${e.message}")
                }
                renderer
            },
            modifier = Modifier.fillMaxSize()
        )

        // A blank name falls back to the last four digits, so "09121234567" shows as "4567".
        Text(
            text = peerName.ifEmpty { peerMobile.takeLast(4) },
            color = Color.White,
            fontSize = 12.sp,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
                .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp)
        )

        // Per-peer network-quality dot, bottom-right.
        PeerNetworkQualityIndicator(
            activity = activity,
            peerMobile = peerMobile,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(6.dp)
        )

        // Show a small close button once this device's own number is known
        // and the service allows kicking this peer. Tapping removes the peer
        // from the call.
        val myMobile by produceState(initialValue = "", activity) {
            // Wait for the call service to be bound, then follow its own-number flow
            while (true) {
                // Until the service is bound, this polls every 500 ms. collect suspends for as
                // long as the flow stays active.
                val svc = activity?.callService
                if (svc != null) svc.myMobileFlow.collect { value = it }
                // If the flow completes, the loop waits and then collects again.
                delay(500)
            }
        }
        // An empty number means it is not known yet, so the kick button stays hidden until the
        // service reports one.
        val isAdmin = myMobile.isNotEmpty() && (activity?.callService?.canKickPeer(peerMobile) == true)
        if (isAdmin) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(28.dp)
                    .background(Color(0xCCD32F2F), CircleShape)
                    .clickable {
                        activity?.callService?.kickPeer(peerMobile)
                    }
            ) {
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = "حذف از تماس",
                    tint = Color.White,
                    modifier = Modifier
                        .size(18.dp)
                        .align(Alignment.Center)
                )
            }
        }
    }
}
