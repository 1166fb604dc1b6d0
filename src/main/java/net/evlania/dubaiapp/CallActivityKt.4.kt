package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

// Tile showing the local camera preview, with a border while the local user is speaking.
@Composable
private fun SelfTile(
    modifier: Modifier = Modifier,
    activity: CallActivity,
    onTap: (() -> Unit)? = null,
) {
    // "__self__" is the peer key for the local user.
    val speaking by collectActiveSpeakerForPeer(activity, "__self__")
    val borderColor = if (speaking) Color(0xFF00E676) else Color.Transparent
    val borderWidth = if (speaking) 3.dp else 0.dp

    // Clipping before background keeps the black fill inside the rounded corners.
    var tileModifier = modifier
        .padding(2.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(Color.Black)
        .border(borderWidth, borderColor, RoundedCornerShape(8.dp))

    if (onTap != null) {
        // indication = null disables the tap ripple.
        tileModifier = tileModifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onTap() },
        )
    }

    Box(modifier = tileModifier, contentAlignment = Alignment.TopStart) {
        // Keyed on activity so the same factory is reused across recompositions, and a new
        // renderer is built only when the activity changes.
        val factory = remember(activity) {
            { ctx: android.content.Context ->
                val renderer = SurfaceViewRenderer(ctx)
                renderer.setMirror(true)
                renderer.setEnableHardwareScaler(true)
                renderer.setZOrderMediaOverlay(false)
                try {
                    val mgr = activity.callService
                    val eglContext: EglBase.Context? = mgr?.eglBaseContext
                    if (eglContext != null) {
                        // Without an EGL context the renderer is returned uninitialised and is not
                        // registered with the call service.
                        renderer.init(eglContext, null)

                        // Proactively detach/release the old local renderer if being replaced
                        val oldRenderer = activity.localRenderer
                        // Only a different instance is released, so the renderer about to be
                        // registered is never torn down.
                        if (oldRenderer != null && oldRenderer !== renderer) {
                            try { oldRenderer.release() } catch (_: Exception) {}
                        }

                        activity.callService?.setLocalRenderer(renderer)
                        // Kept on the activity so the next tile creation can release this one.
                        activity.localRenderer = renderer
                        android.util.Log.d("CallActivity", "[GROUP] SelfTile initialized")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("CallActivity", "[GROUP] SelfTile init failed: ${e.message}")
                }
                renderer
            }
        }

        AndroidView(
            factory = factory,
            modifier = Modifier.fillMaxSize(),
        )

        Text(
            text = "شما",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
                .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 12.sp,
        )

        // Self network quality indicator
        NetworkQualityIndicator(activity, Modifier.align(Alignment.BottomEnd).padding(6.dp))
    }
}
