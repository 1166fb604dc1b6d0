package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import net.evlania.dubaiapp.call.NetworkQuality
import net.evlania.dubaiapp.call.VideoProfile
import org.webrtc.SurfaceViewRenderer

// Switches to the next video profile: AUTO_360 -> HD_720 -> FHD_1080 -> AUTO_360.
private fun cycleVideoProfile(activity: CallActivity?, state: State<VideoProfile>) {
    val current = state.value
    // The when is exhaustive over VideoProfile, so adding a constant fails to compile until it
    // joins the cycle.
    val next = when (current) {
        VideoProfile.HD_720     -> VideoProfile.FHD_1080
        VideoProfile.FHD_1080   -> VideoProfile.AUTO_360
        VideoProfile.AUTO_360   -> VideoProfile.HD_720
    }
    // The state is not changed here; with no activity or service the call does nothing.
    activity?.callService?.setVideoProfile(next)
}

/** Video tile for an additional group-call peer. */
@Composable
private fun AdditionalRemoteVideo(peerMobile: String, fillContainer: Boolean = false) {
    val context = LocalContext.current
    val activity = context as? CallActivity

    // Fills the container when requested, otherwise a bordered thumbnail
    val boxModifier = if (fillContainer) Modifier.fillMaxSize()
    else Modifier.size(110.dp, 150.dp)
        .clip(RoundedCornerShape(12.dp))
        .border(2.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
        .background(Color.Black)

    Box(modifier = boxModifier, contentAlignment = Alignment.TopStart) {
        // Keyed on activity and peer, so a different peer or activity gets a new factory and its
        // own renderer.
        val renderer = remember(activity, peerMobile) {
            // The renderer is initialised and registered when the view is created
            val factory: (Context) -> SurfaceViewRenderer = { ctx ->
                SurfaceViewRenderer(ctx).apply {
                    setMirror(false)
                    setEnableHardwareScaler(true)
                    setZOrderMediaOverlay(false)
                    try {
                        val egl = activity?.callService?.eglBaseContext
                        if (egl != null) {
                            // Without an EGL context the renderer stays uninitialised, untagged
                            // and unregistered, so the tile shows nothing.
                            init(egl, null)
                            // Remove any stale renderer for this peer from groupRenderers
                            activity?.groupRenderers?.let { list ->
                                list.removeAll { r ->
                                    if (r !== this && r.tag == peerMobile) {
                                        // A failed release is ignored so the stale renderer is
                                        // still dropped from the list.
                                        try { r.release() } catch (ignored: Exception) {}
                                        true
                                    } else false
                                }
                            }
                            // The tag is set only after the sweep, and the sweep skips this
                            // instance, so the new renderer is never removed by it.
                            tag = peerMobile
                            activity?.groupRenderers?.add(this)
                            // Binding after the list update means the service is pointed at the
                            // newest renderer for this peer.
                            activity?.callService?.setRemoteRendererFor(peerMobile, this)
                            Log.d("CallActivity", "[GROUP] AdditionalRemoteVideo initialized for $peerMobile")
                        }
                    } catch (e: Exception) {
                        // Any failure here is only logged; the view is still added but stays
                        // blank.
                        Log.e("CallActivity", "[GROUP] AdditionalRemoteVideo init failed for $peerMobile: ${e.message}")
                    }
                }
            }
            factory
        }

        AndroidView(
            factory = renderer,
            modifier = Modifier.fillMaxSize()
        )

        // Peer label: last 4 characters of the peer's mobile number
        Text(
            text = peerMobile.takeLast(4),
            modifier = Modifier.align(Alignment.BottomStart).padding(8.dp)
                .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 10.sp
        )
    }
}

// ── Tiny state-read helpers for the call tiles ──────────

private fun groupCallTileName(state: State<String>) = state.value
private fun groupCallTileFlag(state: State<Boolean>) = state.value
private fun selfTileFlag(state: State<Boolean>) = state.value
private fun networkQualityOf(state: State<NetworkQuality>) = state.value
private fun peerNetworkQualityOf(state: State<NetworkQuality>) = state.value
private fun videoProfileOf(state: State<VideoProfile>) = state.value
