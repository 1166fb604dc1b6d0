/*
 * Shows the remote party's video in a small rounded, bordered box by binding to CallService for as
 * long as this composable stays in composition. The service connection sets the service reference
 * and decides visibility. The AndroidView factory supplies the SurfaceViewRenderer. A
 * LaunchedEffect keyed on both initializes the renderer once both exist and registers it as a
 * remote video sink. On dispose the sink is removed, the renderer released and the service
 * unbound, in that order.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import net.evlania.dubaiapp.CallService
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

@Composable
fun RemoteVideoPiP(
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    var callService by remember { mutableStateOf<CallService?>(null) }
    var renderer by remember { mutableStateOf<SurfaceViewRenderer?>(null) }
    // Guards against a second init or sink registration when the effect relaunches because the
    // service or renderer reference changes.
    var inited by remember { mutableStateOf(false) }
    var visible by remember { mutableStateOf(false) }

    // Bind to service
    DisposableEffect(Unit) {
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val svc = (binder as? CallService.CallServiceBinder)?.getService()
                callService = svc
                // Visibility is decided only here and on disconnect, so it reflects whether a
                // video call was active at connect time and is not rechecked afterwards.
                visible = svc?.isVideoCallActive() == true
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                callService = null
                visible = false
            }
        }
        try {
            context.bindService(Intent(context, CallService::class.java), conn, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Log.e("RemoteVideoPiP", "bind error: ${e.message}")
        }
        onDispose {
            try {
                val r = renderer
                val svc = callService
                // The sink is removed before release so the service no longer feeds frames to a
                // renderer that has been released.
                if (r != null && svc != null) svc.removeRemoteVideoSink(r)
            } catch (_: Exception) {}
            try { renderer?.release() } catch (_: Exception) {}
            renderer = null
            try { context.unbindService(conn) } catch (_: Exception) {}
        }
    }

    // Init renderer when both service + view are ready
    LaunchedEffect(callService, renderer) {
        val svc = callService
        val r = renderer
        if (svc != null && r != null && !inited) {
            try {
                // Init uses the service's EGL context so the renderer can draw the frames that
                // context produces; null means no renderer event callbacks.
                r.init(svc.getEglBaseContext(), null)
                r.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                r.setEnableHardwareScaler(true)
                svc.addRemoteVideoSink(r)
                inited = true
            } catch (e: Exception) {
                Log.e("RemoteVideoPiP", "init error: ${e.message}")
            }
        }
    }

    // Returning early keeps the AndroidView out of composition, so no renderer is created or
    // initialized while hidden.
    if (!visible) return

    Box(
        modifier = modifier
            .background(Color.Black, RoundedCornerShape(8.dp))
            .border(BorderStroke(2.dp, Color(0xFF1976D2)), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(6.dp))
    ) {
        AndroidView(
            factory = { ctx ->
                SurfaceViewRenderer(ctx).also { r ->
                    renderer = r
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
