package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.component1
import androidx.compose.runtime.component2
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import org.webrtc.SurfaceViewRenderer

/**
 * Full-screen call UI. The layout depends on isVideoCall, the activity's extra participants, its
 * swap and focus state, and PiP mode. In PiP mode the add button, the profile button, the controls
 * overlay and the compact timer are all hidden. Everything about the activity is read through a
 * nullable cast, so outside a CallActivity those parts do nothing.
 */
@Composable
fun CallScreen(
    callStatus: String,
    callerInfo: String,
    callDuration: String,
    isIncoming: Boolean,
    isInCallMode: Boolean,
    isVideoCall: Boolean = false,
    showControls: Boolean = true,
    avatarUrl: String = "",
    inPipMode: Boolean = false,
    onToggleControls: () -> Unit = {},
    onAnswerCall: () -> Unit,
    onRejectCall: () -> Unit,
    onEndCall: () -> Unit
) {
    val isDark = isSystemInDarkTheme()
    
    // Theme colors
    val backgroundColor = if (isDark) Color(0xFF121212) else Color.White
    val primaryColor = if (isDark) Color(0xFF2C2C2C) else Color(0xFFEEEEEE)
    val secondaryColor = if (isDark) Color(0xFF90CAF9) else Color(0xFF1976D2)
    val textColor = if (isDark) Color.White else Color(0xFF333333)
    val borderColor = if (isDark) Color(0xFF3C3C3C) else Color(0xFFE1E1E1)
    val endCallColor = Color(0xFFE53935)
    val answerColor = Color(0xFF4CAF50)
    
    val context = LocalContext.current
    val (isVideoShown, setVideoShown) = remember { mutableStateOf(isVideoCall) }
    val (isPickerOpen, setPickerOpen) = remember { mutableStateOf(false) }
    // The hosting call activity, if the context is one
    val activity = context as? CallActivity

    // Handle the contact picker result: invite the picked number as an extra
    // participant unless it is the current remote party or already added.
    val onResult = remember(context) {
        { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing result intent or missing extras both become empty strings, and an
                // empty number is ignored.
                val data = result.data
                val pickedMobile = data?.getStringExtra("picked_mobile") ?: ""
                val pickedName = data?.getStringExtra("picked_name") ?: ""
                if (pickedMobile.isNotEmpty()) {
                    // Picking the number already on the call is ignored. alreadyAdded is false
                    // when the service or its list is absent, so the decision then rests only on
                    // the remote-number check.
                    val selfCaller = activity?.remoteNumber ?: ""
                    val alreadyAdded = activity?.callService?.additionalParticipants?.contains(pickedMobile) == true
                    if (pickedMobile != selfCaller && !alreadyAdded) {
                        activity?.callService?.inviteParticipant(pickedMobile, pickedName)
                        // The toast is shown only after an invite was attempted, and it names the
                        // picked contact.
                        Toast.makeText(context, "دعوت به $pickedName ارسال شد", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    // The launcher is registered on every composition, not only when the button is tapped, so it
    // stays valid across recompositions. Results arrive in onResult.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult
    )

    // Alias for readability
    val controlsVisible = showControls

    // The root box is black during video calls so the renderers and white text sit on a dark
    // background. Tapping anywhere toggles the controls only during an active video call.
    // indication = null suppresses the ripple over the video.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isVideoCall) Color.Black else backgroundColor)
            .then(
                if (isVideoCall && isInCallMode) {
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onToggleControls() }
                } else Modifier
            )
    ) {
        if (isVideoCall) {
            val groupParticipants = activity?.additionalParticipantsList
            // The tile layouts need at least one extra participant and no PiP. In PiP, a group
            // call falls back to the two-view layout below.
            if (groupParticipants != null && groupParticipants.isNotEmpty() && !inPipMode) {
                // Group tiles: a 2x2 grid once there are at least two extra
                // participants, otherwise all remotes in the top row and the
                // self-view below.
                val totalParticipants = groupParticipants.size + 1
                // totalParticipants >= 3 already follows from size >= 2. For example, one extra
                // gives a total of 2 and the shared-row layout, while two extras give a total of 3
                // and the 2x2 grid.
                val useGroupGrid = totalParticipants >= 3 && groupParticipants.size >= 2
                // selfPhone holds remoteNumber. Its label falls back to the bare number when the
                // service has no name for it.
                val selfPhone = activity?.remoteNumber ?: ""
                val selfLabel = activity?.callService?.getParticipantName(selfPhone) ?: (activity?.remoteNumber ?: "")
                // Expand a tile to fullscreen; tap to restore.
                // Value is the focused peer's phone, or "__self__" for self.
                val focused = activity?.focusedGroupPeer?.value
                // A focused tile replaces every other layout. Its onClick sets the value back to
                // null, which brings back the grid or the rows on the next composition.
                if (focused != null) {
                    // "__self__" is the marker for the local view. Any other value is treated as a
                    // phone number.
                    if (focused == "__self__") {
                        SelfTile(
                            Modifier.fillMaxSize(), activity,
                            onClick = { activity?.focusedGroupPeer?.value = null })
                    } else {
                        // The label falls back to the phone number itself when no name is known.
                        val label = activity?.callService?.getParticipantName(focused) ?: focused
                        // The fourth argument is true only when the focused number is the remote
                        // party's number.
                        GroupCallTile(
                            Modifier.fillMaxSize(), focused, label, focused == activity?.remoteNumber, activity,
                            onClick = { activity?.focusedGroupPeer?.value = null })
                    }
                } else if (useGroupGrid) {
                    // 2x2 grid: remote and first participant on top, second
                    // participant and self-view below.
                    Column(modifier = Modifier.fillMaxSize()) {
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Tapping the remote tile stores remoteNumber, or "" when there is no
                            // activity. An empty string is non-null, so it still takes the focused
                            // branch.
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                selfPhone, selfLabel, true, activity,
                                onClick = { activity?.focusedGroupPeer?.value = (activity?.remoteNumber ?: "") })
                            // Indices 0 and 1 are in range because useGroupGrid requires at least
                            // two entries. With more than two entries, only the first two get
                            // tiles here.
                            val ph0 = groupParticipants[0]
                            val tl0 = activity?.callService?.getParticipantName(ph0) ?: ph0
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                ph0, tl0, false, activity,
                                onClick = { activity?.focusedGroupPeer?.value = groupParticipants[0] })
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalAlignment = Alignment.Top
                        ) {
                            // This is the second extra participant. The name ph2 refers to its
                            // slot in the grid, not its index.
                            val ph2 = groupParticipants[1]
                            val tl2 = activity?.callService?.getParticipantName(ph2) ?: ph2
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                ph2, tl2, false, activity,
                                onClick = { activity?.focusedGroupPeer?.value = groupParticipants[1] })
                            // Self-view always last.
                            SelfTile(
                                Modifier.weight(1f).fillMaxHeight(), activity,
                                onClick = { activity?.focusedGroupPeer?.value = "__self__" })
                        }
                    }
                } else {
                    // Remote and every participant share the top row; the
                    // self-view fills the bottom half.
                    Column(modifier = Modifier.fillMaxSize()) {
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Tile widths are equal via weight(1f). With one extra, the remote
                            // tile and that participant's tile each take half the width.
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                selfPhone, selfLabel, true, activity,
                                onClick = { activity?.focusedGroupPeer?.value = (activity?.remoteNumber ?: "") })
                            // Iteration runs over the copy made by toList(), so a change to the
                            // list during composition does not disturb this loop.
                            groupParticipants.toList().forEach { phone ->
                                val label = activity?.callService?.getParticipantName(phone) ?: phone
                                GroupCallTile(
                                    Modifier.weight(1f).fillMaxHeight(),
                                    phone, label, false, activity,
                                    onClick = { activity?.focusedGroupPeer?.value = phone })
                            }
                        }
                        // In this layout the self-view spans the full width of the bottom half.
                        SelfTile(
                            Modifier.fillMaxWidth().weight(1f), activity,
                            onClick = { activity?.focusedGroupPeer?.value = "__self__" })
                    }
                }
            } else {
                // Swap: when swapped the remote view becomes the small tile and
                // the self-view the big one; tapping the small tile toggles.
                val twoTile = activity?.swapSelfRemote?.value == true && !inPipMode
                // renderersInitialized is cleared before swapSelfRemote is flipped, so the flag is
                // already false when the swap takes effect.
                val toggleSwap: () -> Unit = {
                    activity?.renderersInitialized = false
                    activity?.swapSelfRemote?.let { it.value = !it.value }
                }
                // REMOTE View (big when not swapped)
                Box(
                    modifier = if (twoTile)
                        Modifier.align(Alignment.TopEnd).padding(16.dp).size(120.dp, 160.dp)
                            .alpha(if (inPipMode) 0f else 1f)
                            .clip(RoundedCornerShape(12.dp))
                            .border(2.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                            .zIndex(1f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { toggleSwap() }
                    else Modifier.fillMaxSize()
                ) {
                    // key(twoTile) discards the AndroidView whenever the swap flips, so the
                    // factory runs again. This matters because the mirror and Z-order settings are
                    // applied only inside the factory. Without the key, the old renderer would
                    // keep its stale Z order.
                    key(twoTile) {
                        // Creation order: configure the renderer, init it against the service's
                        // EGL context if there is one, release the previous renderer, then store
                        // the new one.
                        AndroidView(
                            factory = { ctx ->
                            val renderer = SurfaceViewRenderer(ctx)
                            renderer.setMirror(false)
                            renderer.setEnableHardwareScaler(true)
                            // The small (swapped) view must render above the big one.
                            renderer.setZOrderMediaOverlay(twoTile)
                            try {
                                // Without a service or an EGL context, the renderer is not
                                // initialised and is not handed to the service. It is still stored
                                // on the activity and still shown.
                                val cs = activity?.callService
                                val eglBase = cs?.eglBaseContext
                                if (eglBase != null) {
                                    // If init throws, the exception is swallowed, so composition
                                    // continues with an uninitialised view instead of crashing.
                                    renderer.init(eglBase, null)
                                    activity?.callService?.remoteRenderer = renderer
                                }
                            } catch (_: Exception) {}
                            // Release any previous renderer before replacing it
                            val oldRemote = activity?.remoteRenderer
                            if (oldRemote != null && oldRemote != renderer) {
                                // The identity check keeps the new renderer from being released.
                                // Errors during release are ignored so a renderer that was already
                                // released cannot break composition.
                                try { oldRemote.release() } catch (_: Exception) {}
                            }
                            activity?.remoteRenderer = renderer
                            renderer
                        },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }

                // SELF View (PiP when not swapped)
                Box(
                    modifier = if (twoTile)
                        Modifier.fillMaxSize()
                    else
                        Modifier.align(Alignment.TopEnd).padding(16.dp).size(120.dp, 160.dp)
                            .alpha(if (inPipMode) 0f else 1f)
                            .clip(RoundedCornerShape(12.dp))
                            .border(2.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                            .zIndex(1f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { toggleSwap() }
                ) {
                    key(twoTile) {
                        AndroidView(
                            factory = { ctx ->
                            val renderer = SurfaceViewRenderer(ctx)
                            renderer.setMirror(true)
                            renderer.setEnableHardwareScaler(true)
                            // Opposite Z order to the remote view above.
                            renderer.setZOrderMediaOverlay(!twoTile)
                            try {
                                val cs = activity?.callService
                                val eglBase = cs?.eglBaseContext
                                if (eglBase != null) {
                                    renderer.init(eglBase, null)
                                    activity?.callService?.localRenderer = renderer
                                }
                            } catch (_: Exception) {}
                            val oldRenderer = activity?.localRenderer
                            if (oldRenderer != null && oldRenderer != renderer) {
                                // This follows the same replace-and-release rule as the remote
                                // renderer above.
                                try { oldRenderer.release() } catch (_: Exception) {}
                            }
                            activity?.localRenderer = renderer
                            renderer
                        },
                            modifier = Modifier.fillMaxSize()
                        )
                        // Network quality badge over the small self-view only.
                        if (!twoTile && !inPipMode) {
                            // The badge is drawn only on the small self-view outside PiP, never on
                            // the full-screen one.
                            NetworkQualityIndicator(
                                activity,
                                modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp)
                            )
                        }
                    }
                }
            }
        }

        // "Add participant" button — hidden in PiP mode
        if (!inPipMode && callDuration.isNotEmpty()) {
            // The count is the extra participants plus one, or 1 when there is no service. The
            // button appears only once callDuration is non-empty. canAdd works out as: 0 extras
            // gives 1 (enabled), 1 extra gives 2 (enabled), 2 extras gives 3 (disabled). At most
            // two extras can be invited from here.
            val currentParticipants = (activity?.callService?.additionalParticipants?.size ?: 0) + 1
            val canAdd = currentParticipants < 3  // Max 3 = caller + 2 others
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
                    .size(44.dp)
                    .background(
                        if (canAdd) Color(0xCC1976D2) else Color(0x66808080),
                        CircleShape
                    )
                    .then(
                        if (canAdd) Modifier.clickable {
                            // picker_mode asks the selection screen to return a choice rather than
                            // open it. The reply must carry picked_mobile and picked_name, which
                            // onResult reads.
                            val intent = Intent(context, UserSelectionActivity::class.java)
                            intent.putExtra("picker_mode", true)
                            launcher.launch(intent)
                        } else Modifier
                    )
            ) {
                Icon(
                    imageVector = Icons.Default.PersonAdd,
                    contentDescription = "افزودن نفر",
                    modifier = Modifier.size(22.dp).align(Alignment.Center),
                    tint = if (canAdd) Color.White else Color.White.copy(alpha = 0.5f)
                )
            }
            // Hidden on group calls.
            val isGroupCall = activity?.callService?.isGroupCall ?: false
            // The top padding of 70dp places this button under the add button: 16dp padding plus
            // 44dp size is 60dp, which leaves a 10dp gap.
            if (isVideoCall && !isGroupCall) {
                VideoProfileButton(
                    activity,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 16.dp, top = 70.dp)
                )
            }
        }

        // Controls overlay - Animated visibility
        // Hidden in PiP mode; during an active video call shown only when
        // the user asked for the controls.
        val shouldShowControls = !inPipMode && (controlsVisible || !isVideoCall || !isInCallMode)
        // Audio calls and calls not yet in call mode ignore showControls, so their buttons are
        // always reachable outside PiP.
        AnimatedVisibility(
            visible = shouldShowControls,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Bottom Controls Section (Floating - full opacity)
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 48.dp, start = 24.dp, end = 24.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Status line with the call duration below it
                Column(
                    modifier = Modifier.padding(bottom = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The status text is white on video calls to contrast with the black
                    // background; audio calls use the theme's accent colour.
                    Text(
                        text = callStatus,
                        style = MaterialTheme.typography.bodyLarge,
                        color = if (isVideoCall) Color.White else secondaryColor
                    )
                    // The duration stays hidden while it is empty, which is also the condition
                    // that hides the add button.
                    if (callDuration.isNotEmpty()) {
                        Text(
                            text = callDuration,
                            style = MaterialTheme.typography.displayMedium,
                            color = if (isVideoCall) Color.White else textColor,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
                // The branch order matters. Incoming-and-not-yet-answered comes first, then an
                // active call, and every other state shows only the cancel button.
                if (isIncoming && !isInCallMode) {
                    // View for incoming call (Presented at the bottom)
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Reject (End) Button
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(endCallColor)
                                .clickable { onRejectCall() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.CallEnd,
                                contentDescription = "Reject",
                                tint = Color.White,
                                modifier = Modifier.size(32.dp)
                            )
                        }
                        
                        // Answer Button
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(answerColor)
                                .clickable { onAnswerCall() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Call,
                                contentDescription = "Answer",
                                tint = Color.White,
                                modifier = Modifier.size(32.dp)
                            )
                        }
                    }
                } else if (isInCallMode) {
                    // View for active call (Video or Audio)
                    // Video: [Mic][Camera][EndCall]; audio: a single end button.
                    // The row is centered with fixed-size cells.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The video row holds three 64dp buttons with two 16dp spacers, so it is
                        // 224dp wide and centred.
                        if (isVideoCall) {
                            // Mic (Mute Toggle)
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .background(if (activity?.isMuted?.value == true) Color.White else Color.DarkGray.copy(alpha = 0.5f))
                                    .clickable { activity?.mute() },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = if (activity?.isMuted?.value == true) Icons.Default.Mic else Icons.Default.MicOff,
                                    contentDescription = "Mute",
                                    tint = if (activity?.isMuted?.value == true) Color.Black else Color.White,
                                    modifier = Modifier.size(32.dp)
                                )
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            // Camera — single toggle button: the videocam icon on
                            // white while local video is active, the videocam-off
                            // glyph on dark otherwise.
                            val camButtonEnabled = true
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .background(
                                        when {
                                            !camButtonEnabled -> Color.DarkGray.copy(alpha = 0.3f)
                                            // The button is white only while isLocalVideoActive is
                                            // true; a null activity counts as inactive.
                                            activity?.isLocalVideoActive?.value == true -> Color.White
                                            else -> Color.DarkGray.copy(alpha = 0.5f)
                                        }
                                    )
                                    .then(
                                        if (camButtonEnabled)
                                            Modifier.clickable { activity?.toggleLocalVideoOrSwap() }
                                        else Modifier
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = if (activity?.isLocalVideoActive?.value == true)
                                        Icons.Default.Videocam
                                    else
                                        Icons.Default.VideocamOff,
                                    contentDescription = "Camera",
                                    tint = when {
                                        !camButtonEnabled -> Color.White.copy(alpha = 0.3f)
                                        activity?.isLocalVideoActive?.value == true -> Color.Black
                                        else -> Color.White
                                    },
                                    modifier = Modifier.size(32.dp)
                                )
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            // End Call
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .background(endCallColor)
                                    .clickable {
                                        // Minimize; the app closes once the call ends.
                                        activity?.finishAppOnCallEnd = true
                                        // The flag must be set before minimizeCall() so it is
                                        // already in place when the call ends. This button does
                                        // not call onEndCall.
                                        activity?.minimizeCall()
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.CallEnd,
                                    contentDescription = "End call",
                                    tint = Color.White,
                                    modifier = Modifier.size(32.dp)
                                )
                            }
                        } else {
                            // End audio call
                            Box(
                                modifier = Modifier
                                    .size(80.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.error)
                                    .clickable (onClick = {
                                        // Minimize; the app closes once the call ends.
                                        activity?.finishAppOnCallEnd = true
                                        activity?.minimizeCall()
                                        },
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.CallEnd,
                                    contentDescription = "End Call",
                                    tint = Color.White,
                                    modifier = Modifier.size(36.dp)
                                )
                            }
                        }
                    }
                } else {
                    // State while waiting for answers - Cancel only
                    // Only show when NOT in call (e.g. Calling, Connecting states)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Only this pre-answer cancel button calls onEndCall; the in-call end
                        // buttons minimise instead.
                        Box(
                            modifier = Modifier
                                .size(70.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.error)
                                .clickable { onEndCall() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.CallEnd,
                                contentDescription = "End Call",
                                tint = Color.White,
                                modifier = Modifier.size(36.dp)
                            )
                        }
                    }
                }
            }
        }

        // During a video call with the overlay hidden, show just a small elapsed timer
        // at the top-center.
        if (!inPipMode && isVideoCall && isInCallMode && !controlsVisible && callDuration.isNotEmpty()) {
            // This compact timer appears exactly when the overlay is hidden during an active video
            // call, so the duration is never drawn twice.
            Text(
                text = callDuration,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 48.dp)
                    .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 14.sp
            )
        }
    }
}
