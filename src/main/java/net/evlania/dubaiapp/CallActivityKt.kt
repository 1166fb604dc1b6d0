/*
 * Draws the call screen for ringing and connected calls, audio or video, plus its small overlays.
 * CallScreen takes status text and flags from its caller but reads live call state from the
 * hosting CallActivity, found by casting LocalContext, and from that activity's callService. It
 * picks one video layout: a focused tile, a 2x2 group grid, a shared top row or a swappable
 * one-to-one pair. On top it stacks the add-participant button, profile chip, controls and a
 * compact timer. Tile factories create a SurfaceViewRenderer, init it with the service's EGL
 * context, release the renderer they replace and register the new one, while the indicator helpers
 * poll every 500 ms until callService exists and then collect its flows.
 */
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
import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import net.evlania.dubaiapp.call.NetworkQuality
import androidx.compose.ui.text.font.FontWeight
import net.evlania.dubaiapp.call.VideoProfile
import androidx.compose.runtime.State

/**
 * Every outcome goes through the three callbacks or through methods on the hosting activity.
 * onAnswerCall and onRejectCall are wired only to the incoming buttons, and onEndCall only to the
 * cancel button shown before the call connects; the connected end buttons call the activity
 * directly. When the context is not a CallActivity, activity is null: the group layout and the
 * picker result do nothing, and the video renderers are created but never initialised.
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
    // Theme-dependent colors follow the system dark setting; on video calls the background and the
    // status texts ignore them and use black and white instead.
    val isDark = isSystemInDarkTheme()
    
    // Theme colors
    val backgroundColor = if (isDark) Color(0xFF121212) else Color.White
    val primaryColor = if (isDark) Color(0xFF2C2C2C) else Color(0xFFEEEEEE)
    val secondaryColor = if (isDark) Color(0xFF90CAF9) else Color(0xFF1976D2)
    val textColor = if (isDark) Color.White else Color(0xFF333333)
    val borderColor = if (isDark) Color(0xFF3C3C3C) else Color(0xFFE1E1E1)
    // The end and answer colors are the same in both themes.
    val endCallColor = Color(0xFFE53935)
    val answerColor = Color(0xFF4CAF50)
    
    val context = LocalContext.current
    // Both remembered states take their initial values only on first composition, so a later
    // change of isVideoCall does not reset isVideoShown.
    val (isVideoShown, setVideoShown) = remember { mutableStateOf(isVideoCall) }
    val (isPickerOpen, setPickerOpen) = remember { mutableStateOf(false) }
    // The hosting call activity, if the context is one
    val activity = context as? CallActivity

    // Handle the contact picker result: invite the picked number as an extra
    // participant unless it is the current remote party or already added.
    val onResult = remember(context) {
        { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A null intent or a missing extra becomes an empty string, and the emptiness
                // check below then drops the result without inviting anyone.
                val data = result.data
                val pickedMobile = data?.getStringExtra("picked_mobile") ?: ""
                val pickedName = data?.getStringExtra("picked_name") ?: ""
                if (pickedMobile.isNotEmpty()) {
                    // The picked number is compared with remoteNumber and with the service's
                    // additionalParticipants; picking the number already on the call, or one
                    // already invited, does nothing and shows no toast.
                    val selfCaller = activity?.remoteNumber ?: ""
                    val alreadyAdded = activity?.callService?.additionalParticipants?.contains(pickedMobile) == true
                    if (pickedMobile != selfCaller && !alreadyAdded) {
                        activity?.callService?.inviteParticipant(pickedMobile, pickedName)
                        // The toast carries the picked name and is shown as soon as
                        // inviteParticipant returns, whatever the service then does with the
                        // invite.
                        Toast.makeText(context, "دعوت به $pickedName ارسال شد", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    // Registered on every composition so the result callback survives recomposition; the
    // add-participant button below starts the picker through it, and the result lands in onResult.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult
    )

    // Alias for readability
    val controlsVisible = showControls

    // The root box toggles the controls on tap only during a connected video call; in every other
    // state it is not clickable, so taps on the background do nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isVideoCall) Color.Black else backgroundColor)
            .then(
                if (isVideoCall && isInCallMode) {
                    // indication = null suppresses the ripple; the remembered interaction source
                    // keeps one instance across recompositions.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onToggleControls() }
                } else Modifier
            )
    ) {
        if (isVideoCall) {
            // additionalParticipantsList is read from the activity on each composition; null,
            // empty, or picture-in-picture falls through to the one-to-one layout further down.
            val groupParticipants = activity?.additionalParticipantsList
            if (groupParticipants != null && groupParticipants.isNotEmpty() && !inPipMode) {
                // Group tiles: a 2x2 grid once there are at least two extra
                // participants, otherwise all remotes in the top row and the
                // self-view below.
                val totalParticipants = groupParticipants.size + 1
                // Because totalParticipants is size + 1, the two checks agree: one extra
                // participant gives a total of 2 and the row layout, two extras give 3 and the
                // grid. The grid only draws tiles for groupParticipants[0] and [1].
                val useGroupGrid = totalParticipants >= 3 && groupParticipants.size >= 2
                // selfPhone holds the activity's remoteNumber; the tile built from it is passed
                // isPrimary = true and so drives the main remote renderer.
                val selfPhone = activity?.remoteNumber ?: ""
                // The label falls back to the raw remoteNumber when the service is missing or
                // getParticipantName returns null, and is empty when there is no activity.
                val selfLabel = activity?.callService?.getParticipantName(selfPhone) ?: (activity?.remoteNumber ?: "")
                // Expand a tile to fullscreen; tap to restore.
                // Value is the focused peer's phone, or "__self__" for self.
                val focused = activity?.focusedGroupPeer?.value
                // A non-null focusedGroupPeer replaces the whole group layout with one fullscreen
                // tile; each tile's click writes its key there, and the fullscreen tile's click
                // writes null to restore the layout.
                if (focused != null) {
                    if (focused == "__self__") {
                        SelfTile(
                            Modifier.fillMaxSize(), activity,
                            onClick = { activity?.focusedGroupPeer?.value = null })
                    } else {
                        // isPrimary is recomputed by comparing the focused key with remoteNumber,
                        // so focusing the remote tile gives back a primary tile that re-registers
                        // the main remote renderer.
                        val label = activity?.callService?.getParticipantName(focused) ?: focused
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
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                selfPhone, selfLabel, true, activity,
                                onClick = { activity?.focusedGroupPeer?.value = (activity?.remoteNumber ?: "") })
                            // Indexing [0] and [1] cannot go out of range here because
                            // useGroupGrid requires at least two entries; the click lambdas index
                            // the same captured list again at tap time.
                            val firstPhone = groupParticipants[0]
                            val firstLabel = activity?.callService?.getParticipantName(firstPhone) ?: firstPhone
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                firstPhone, firstLabel, false, activity,
                                onClick = { activity?.focusedGroupPeer?.value = groupParticipants[0] })
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalAlignment = Alignment.Top
                        ) {
                            // This is the second extra participant.
                            val secondPhone = groupParticipants[1]
                            val secondLabel = activity?.callService?.getParticipantName(secondPhone) ?: secondPhone
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                secondPhone, secondLabel, false, activity,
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
                            GroupCallTile(
                                Modifier.weight(1f).fillMaxHeight(),
                                selfPhone, selfLabel, true, activity,
                                onClick = { activity?.focusedGroupPeer?.value = (activity?.remoteNumber ?: "") })
                            // toList() iterates a copy, so a change to the activity's list during
                            // this pass does not disturb the loop. Every tile gets weight(1f):
                            // with one extra participant the top row is split in halves between
                            // the remote party and that participant.
                            groupParticipants.toList().forEach { phone ->
                                val label = activity?.callService?.getParticipantName(phone) ?: phone
                                GroupCallTile(
                                    Modifier.weight(1f).fillMaxHeight(),
                                    phone, label, false, activity,
                                    onClick = { activity?.focusedGroupPeer?.value = phone })
                            }
                        }
                        // The self-view takes the lower half because both children of the column
                        // carry weight(1f).
                        SelfTile(
                            Modifier.fillMaxWidth().weight(1f), activity,
                            onClick = { activity?.focusedGroupPeer?.value = "__self__" })
                    }
                }
            } else {
                // Swap: when swapped the remote view becomes the small tile and
                // the self-view the big one; tapping the small tile toggles.
                val twoTile = activity?.swapSelfRemote?.value == true && !inPipMode
                // Clears the activity's renderersInitialized flag, then flips swapSelfRemote; the
                // flip changes twoTile on the next composition, which recreates both keyed views
                // below.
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
                    // key(twoTile) discards this AndroidView when the layout flips, so factory
                    // runs again; the z-order is set only inside factory, so a new view is needed
                    // to apply the new overlay setting.
                    key(twoTile) {
                        AndroidView(
                            factory = { ctx ->
                            val renderer = SurfaceViewRenderer(ctx)
                            renderer.setMirror(false)
                            renderer.setEnableHardwareScaler(true)
                            // The small (swapped) view must render above the big one.
                            renderer.setZOrderMediaOverlay(twoTile)
                            try {
                                // Without an EGL context the renderer is returned uninitialised
                                // and the service is not given it; an exception from init is
                                // swallowed with the same result.
                                val cs = activity?.callService
                                val eglBase = cs?.eglBaseContext
                                if (eglBase != null) {
                                    renderer.init(eglBase, null)
                                    activity?.callService?.remoteRenderer = renderer
                                }
                            } catch (_: Exception) {}
                            // Release any previous renderer before replacing it
                            val oldRemote = activity?.remoteRenderer
                            if (oldRemote != null && oldRemote != renderer) {
                                // The renderer made by the previous view, still held in
                                // activity.remoteRenderer, is released before the new one replaces
                                // it; release errors are ignored so the handover always finishes.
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
                    // Mirrors the remote block, except the self-view is mirrored. The small tile
                    // always gets the media-overlay z-order: unswapped the self-view gets !twoTile
                    // = true, swapped the remote view gets twoTile = true.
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
                                // The service learns of the local renderer only after init
                                // succeeds, while activity.localRenderer is updated in every case,
                                // as in the remote view.
                                if (eglBase != null) {
                                    renderer.init(eglBase, null)
                                    activity?.callService?.localRenderer = renderer
                                }
                            } catch (_: Exception) {}
                            val oldRenderer = activity?.localRenderer
                            if (oldRenderer != null && oldRenderer != renderer) {
                                try { oldRenderer.release() } catch (_: Exception) {}
                            }
                            activity?.localRenderer = renderer
                            renderer
                        },
                            modifier = Modifier.fillMaxSize()
                        )
                        // Network quality badge over the small self-view only.
                        if (!twoTile && !inPipMode) {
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
            // Counts the extra participants plus one for the remote party. For example, one
            // invited participant gives 2, still below 3, so the button stays active; a second
            // invite gives 3 and greys it out with no click handler.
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
                            // The picker is started with picker_mode set to true; its result comes
                            // back through launcher to onResult above, which reads picked_mobile
                            // and picked_name.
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
            // The chip also needs a video call and a non-null activity, since VideoProfileButton
            // takes a non-null CallActivity; its 70 dp top offset places it under the add button,
            // which ends at 16 + 44 = 60 dp.
            if (isVideoCall && !isGroupCall && activity != null) {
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
        // For example, an audio call in progress with showControls false still shows the overlay
        // because !isVideoCall is true; only a connected video call outside PiP can hide it.
        AnimatedVisibility(
            visible = shouldShowControls,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Bottom Controls Section (Floating - full opacity)
            Column(
                modifier = Modifier
                    .padding(bottom = 48.dp, start = 24.dp, end = 24.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Status line with the call duration below it
                Column(
                    modifier = Modifier.padding(bottom = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Status text sits above the duration; video calls draw both in white so they
                    // read against the black video background.
                    Text(
                        text = callStatus,
                        style = MaterialTheme.typography.bodyLarge,
                        color = if (isVideoCall) Color.White else secondaryColor
                    )
                    // The duration line appears only once the caller passes a non-empty string,
                    // the same condition that gates the add button and the compact timer.
                    if (callDuration.isNotEmpty()) {
                        Text(
                            text = callDuration,
                            style = MaterialTheme.typography.displayMedium,
                            color = if (isVideoCall) Color.White else textColor,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
                // Exactly one of three button sets appears: answer and reject while ringing, call
                // controls once connected, and a lone cancel button in every other state.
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
                        // The video row holds three 64 dp cells separated by 16 dp spacers; the
                        // audio branch shows one larger 80 dp end button instead.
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
                                // Glyph and colors come from activity.isMuted, with a white
                                // background and black tint while it is true; the click only calls
                                // activity.mute() and leaves the state change to the activity.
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
                            // Tapping calls toggleLocalVideoOrSwap on the activity; background and
                            // icon are read again from isLocalVideoActive on every recomposition.
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .clip(CircleShape)
                                    .background(
                                        when {
                                            !camButtonEnabled -> Color.DarkGray.copy(alpha = 0.3f)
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
                                        // The flag is set before minimizeCall is called; neither
                                        // connected end button calls onEndCall, which serves only
                                        // the pre-connect cancel button.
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
                        // Before the call connects, cancel goes through the caller's onEndCall
                        // callback rather than the activity.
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
            // Its condition is exactly the case where a connected video call hides the overlay, so
            // outside PiP the compact timer appears exactly when the big duration is hidden.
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

// Call screen helpers that toggle the speaker, video and microphone mute, plus the
// CallButton composable that draws a round icon button with a caption beneath it.
fun toggleSpeaker(
    isSpeakerOn: (isSpeakerOn: Boolean) -> Unit,
    isSpeaker: Boolean,
    context: Context
) {
    // The caller's state is flipped first, then AudioManager is put in communication mode and its
    // speakerphone set to the same new value; for example, isSpeaker = false passes true to the
    // callback and turns the speaker on.
    isSpeakerOn(!isSpeaker)
    try {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = !isSpeaker
    } catch (e: Exception) {
        // A failure is only logged; the callback has already run with the new value by then.
        Log.e("CallScreen", "Speaker toggle error: ${e.message}")
    }
}

/**
 * Flips the shared MutableState, then hands the new value to the service; for example, true
 * becomes false, toggleVideo(false) runs and the proximity sensor is set up.
 */
fun toggleVideo(
    callActivity: CallActivity?,
    isVideoEnabled: MutableState<Boolean>
) {
    isVideoEnabled.value = !isVideoEnabled.value
    callActivity?.callService?.toggleVideo(isVideoEnabled.value)
    // The proximity sensor only blanks the screen during audio-only calls
    if (isVideoEnabled.value) {
        callActivity?.releaseProximitySensor()
    } else {
        callActivity?.setupProximitySensor()
    }
}


/**
 * Same pattern as toggleSpeaker: the callback runs first with !isMute, then the service gets the
 * same value, so isMute = true unmutes by passing false to both.
 */
fun toggleMute(isMuted: (isMuted: Boolean) -> Unit, isMute: Boolean, callActivity: CallActivity?) {
    isMuted(!isMute)
    try {
        callActivity?.callService?.toggleMute(!isMute)
    } catch (e: Exception) {
        Log.e("CallScreen", "Mute toggle error: ${e.message}")
    }
}

/**
 * The text doubles as the icon's content description; only the 56 dp circle takes clicks, not the
 * caption, and the caption color follows the system dark setting rather than contentColor.
 */
@Composable
fun CallButton(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(backgroundColor, CircleShape)
                .clickable(onClick = onClick),
            content = {
                Box(modifier = Modifier.fillMaxSize()) {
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

// Draws one peer's tile in the group call, with its speaker border,
// its video renderer, its name label, network quality and an optional kick button.
@Composable
private fun GroupCallTile(
    modifier: Modifier = Modifier,
    peerMobile: String,
    peerName: String,
    isPrimary: Boolean,
    activity: CallActivity?,
    onClick: (() -> Unit)? = null
) {
    // Subscribe to the service's per-peer active-speaker state so this
    // tile is highlighted with a border while the peer is speaking.
    val isActiveSpeaker by collectActiveSpeakerForPeer(activity, peerMobile)

    // A 3 dp green border while the peer is in the service's active-speaker set; otherwise a
    // transparent zero-width border keeps the modifier chain the same.
    val borderColor = if (isActiveSpeaker) Color(0xFF00E676) else Color.Transparent

    // clip comes before background and border so both follow the rounded corners; clickable is
    // added only when an onClick was passed.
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
                if (onClick != null) Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClick() }
                else Modifier
            )
    ) {
        // AndroidView runs factory only when it creates the view, so registration happens once per
        // tile instance; with no update block, later changes to peerMobile or isPrimary do not
        // re-register the renderer.
        AndroidView(
            factory = { ctx ->
                val renderer = SurfaceViewRenderer(ctx)
                renderer.setMirror(false)
                renderer.setEnableHardwareScaler(true)
                renderer.setZOrderMediaOverlay(false)
                try {
                    val egl = activity?.callService?.getEglBaseContext()
                    if (egl != null) {
                        renderer.init(egl, null)
                        // A primary tile replaces the activity's main remote renderer and hands it
                        // to the service through setRemoteRenderer; other tiles are attached per
                        // peer with setRemoteRendererFor.
                        if (isPrimary) {
                            // Release any existing primary renderer
                            val existing = activity?.remoteRenderer
                            if (existing != null && existing != renderer) {
                                try { existing.release() } catch (_: Exception) {}
                            }
                            activity?.callService?.setRemoteRenderer(renderer)
                            activity?.remoteRenderer = renderer
                        } else {
                            activity?.callService?.setRemoteRendererFor(peerMobile, renderer)
                        }
                        // Clean up old renderer for this peer
                        activity?.groupRenderers?.removeAll { r ->
                            if (r != renderer && r.tag == peerMobile) {
                                try { r.release() } catch (_: Exception) {}
                                true
                            } else false
                        }
                        // The tag is the peer key for cleanup: any other renderer in
                        // groupRenderers tagged with the same mobile was released and removed just
                        // above, so the list holds one renderer per tag from these tiles.
                        renderer.tag = peerMobile
                        activity?.groupRenderers?.add(renderer)
                        Log.d("CallActivity", "[GROUP] GroupCallTile init for ${if (isPrimary) "primary" else peerMobile}")
                    }
                } catch (e: Exception) {
                    Log.e("CallActivity", "[GROUP] GroupCallTile init failed: ${e.message}")
                }
                renderer
            },
            modifier = Modifier.fillMaxSize()
        )

        // An empty name falls back to the last four characters of the number, e.g. "5550123" shows
        // "0123"; a number shorter than four characters is shown whole.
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
                // The loop polls every 500 ms until callService is bound, then collects
                // myMobileFlow; if that collection ever completes, polling resumes. produceState
                // cancels the loop when the tile leaves composition or activity changes.
                val svc = activity?.callService
                if (svc != null) svc.myMobileFlow.collect { value = it }
                delay(500)
            }
        }
        // Both conditions are needed: an empty own number hides the button even when canKickPeer
        // is true. canKickPeer is called again on each recomposition, not observed.
        val isAdmin = myMobile.isNotEmpty() && (activity?.callService?.canKickPeer(peerMobile) == true)
        if (isAdmin) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(28.dp)
                    .background(Color(0xCCD32F2F), CircleShape)
                    .clickable {
                        // The click goes straight to callService.kickPeer with this tile's mobile;
                        // with no service bound the tap does nothing.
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

// Tile showing the local camera preview, with a border while the local user is speaking.
@Composable
private fun SelfTile(
    modifier: Modifier = Modifier,
    activity: CallActivity,
    onClick: (() -> Unit)? = null,
) {
    // "__self__" is the key looked up in activeSpeakers for the local user, the same key
    // CallScreen stores when the self-view is focused.
    val speaking by collectActiveSpeakerForPeer(activity, "__self__")
    val borderColor = if (speaking) Color(0xFF00E676) else Color.Transparent
    val borderWidth = if (speaking) 3.dp else 0.dp

    var tileModifier = modifier
        .padding(2.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(Color.Black)
        .border(borderWidth, borderColor, RoundedCornerShape(8.dp))

    if (onClick != null) {
        tileModifier = tileModifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onClick() },
        )
    }

    Box(modifier = tileModifier, contentAlignment = Alignment.TopStart) {
        // The factory is remembered per activity so recompositions pass the same lambda;
        // AndroidView still runs it only when it creates the view.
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
                        renderer.init(eglContext, null)

                        // Proactively detach/release the old local renderer if being replaced
                        val oldRenderer = activity.localRenderer
                        // Identity comparison: the previous local renderer is released unless it
                        // is this very object, before the new one goes to the service and onto the
                        // activity.
                        if (oldRenderer != null && oldRenderer !== renderer) {
                            try { oldRenderer.release() } catch (_: Exception) {}
                        }

                        activity.callService?.setLocalRenderer(renderer)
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

/**
 * Shows a five-bar meter for the local connection, colored by the service's networkQuality:
 * EXCELLENT fills 5 bars, each lower level one fewer down to BAD with 1, and UNKNOWN none. It
 * stays UNKNOWN until a service is bound.
 */
@Composable
private fun NetworkQualityIndicator(activity: CallActivity?, modifier: Modifier = Modifier) {
    // key1 = activity restarts the producer when the activity changes; the initial UNKNOWN draws
    // every bar dim.
    val qualityState = produceState(initialValue = NetworkQuality.UNKNOWN, key1 = activity) {
        // Wait for call service — repeats every 500ms until connected
        while (true) {
            val svc = activity?.callService
            if (svc != null) {
                svc.networkQuality.collect { value = it }
            }
            delay(500)
        }
    }

    val quality = qualityState.value

    val color = when (quality) {
        NetworkQuality.EXCELLENT -> Color(0xFF00E676)
        NetworkQuality.GOOD      -> Color(0xFF76FF03)
        NetworkQuality.FAIR      -> Color(0xFFFFEB3B)
        NetworkQuality.POOR      -> Color(0xFFFF9100)
        NetworkQuality.BAD       -> Color(0xFFFF1744)
        NetworkQuality.UNKNOWN   -> Color.White.copy(alpha = 0.5f)
    }

    val barCount = when (quality) {
        NetworkQuality.EXCELLENT -> 5
        NetworkQuality.GOOD      -> 4
        NetworkQuality.FAIR      -> 3
        NetworkQuality.POOR      -> 2
        NetworkQuality.BAD       -> 1
        NetworkQuality.UNKNOWN   -> 0
    }

    Box(modifier = modifier) {
        Canvas(
            modifier = Modifier.size(width = 22.dp, height = 14.dp)
        ) {
            // Worked numbers for the 22x14 dp canvas: gap = 1.76 dp and barWidth = (22 - 7.04) / 5
            // = 2.992 dp, so bar 4 starts at 4 * 4.752 = 19.008 dp and ends exactly at 22 dp.
            val gap = size.width * 0.08f
            val barWidth = (size.width - 4f * gap) / 5f
            for (i in 0 until 5) {
                // Heights step from 30 % to 100 % of the canvas (0.3, 0.475, 0.65, 0.825, 1.0),
                // and y = height - barH lines every bar up on the bottom edge.
                val barH = size.height * (0.3f + i * 0.175f)
                // Bars fill from the left: POOR has barCount 2, so bars 0 and 1 take the quality
                // color and bars 2 to 4 stay at 30 % white.
                val filled = i < barCount
                drawRect(
                    color = if (filled) color else Color.White.copy(alpha = 0.3f),
                    topLeft = Offset(
                        x = i * (barWidth + gap),
                        y = size.height - barH
                    ),
                    size = Size(barWidth, barH)
                )
            }
        }
    }
}

// Draws a small bar meter for the peer's network quality, polling the call service until it exists.
@Composable
private fun PeerNetworkQualityIndicator(
    activity: CallActivity?,
    peerMobile: String,
    modifier: Modifier = Modifier
) {
    // Keyed by activity and peerMobile, so a tile reused for another peer restarts collection; a
    // peer missing from peerNetworkQualities reads as UNKNOWN, with all bars dim.
    val quality by produceState(NetworkQuality.UNKNOWN, activity, peerMobile) {
        // Poll until the call service is available, then follow the peer's quality.
        while (true) {
            val service = activity?.callService
            if (service != null) {
                service.peerNetworkQualities.collect { qualities ->
                    value = qualities[peerMobile] ?: NetworkQuality.UNKNOWN
                }
            }
            delay(500L)
        }
    }

    val color = when (quality) {
        NetworkQuality.EXCELLENT -> Color(0xFF00E676)
        NetworkQuality.GOOD -> Color(0xFF76FF03)
        NetworkQuality.FAIR -> Color(0xFFFFEB3B)
        NetworkQuality.POOR -> Color(0xFFFF9100)
        NetworkQuality.BAD -> Color(0xFFFF1744)
        NetworkQuality.UNKNOWN -> Color.White.copy(alpha = 0.5f)
    }

    val bars = when (quality) {
        NetworkQuality.EXCELLENT -> 5
        NetworkQuality.GOOD -> 4
        NetworkQuality.FAIR -> 3
        NetworkQuality.POOR -> 2
        NetworkQuality.BAD -> 1
        NetworkQuality.UNKNOWN -> 0
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Canvas(modifier = Modifier.size(20.dp, 12.dp)) {
            val barCount = 5
            val spacing = size.width * 0.08f
            // Same geometry as the local meter on a 20x12 dp canvas: spacing 1.6 dp and barWidth
            // (20 - 6.4) / 5 = 2.72 dp.
            val barWidth = (size.width - spacing * (barCount - 1)) / barCount
            for (i in 0 until barCount) {
                val barHeight = size.height * (0.3f + 0.175f * i)
                val barColor = if (i < bars) color else Color.White.copy(alpha = 0.3f)
                drawRect(
                    color = barColor,
                    topLeft = Offset(x = i * (barWidth + spacing), y = size.height - barHeight),
                    size = Size(width = barWidth, height = barHeight)
                )
            }
        }
    }
}

/**
 * Returns a State that is true while peerId is in the service's activeSpeakers collection and
 * false before the service is bound; the local user is looked up under "__self__".
 */
@Composable
private fun collectActiveSpeakerForPeer(activity: CallActivity?, peerId: String): androidx.compose.runtime.State<Boolean> {
    return produceState(initialValue = false, activity, peerId) {
        // Poll until the call service is available, then follow its active speakers.
        while (true) {
            val service = activity?.callService
            if (service != null) {
                service.activeSpeakers.collect { speakers ->
                    value = speakers.contains(peerId)
                }
            }
            delay(500)
        }
    }
}

/**
 * Shows the current profile's label on a chip whose color depends on the profile; tapping calls
 * activity.nextVideoProfile, and the label changes only when the service's videoProfile flow
 * emits. Until a service is bound it shows AUTO_360.
 */
@Composable
private fun VideoProfileButton(activity: CallActivity, modifier: Modifier = Modifier) {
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
    // The when covers all three VideoProfile values used here; adding a value to the enum makes
    // this expression fail to compile until a branch is added.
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

// Switches to the next video profile: AUTO_360 -> HD_720 -> FHD_1080 -> AUTO_360.
fun cycleVideoProfile(activity: CallActivity?, state: State<VideoProfile>) {
    val current = state.value
    val next = when (current) {
        VideoProfile.HD_720     -> VideoProfile.FHD_1080
        VideoProfile.FHD_1080   -> VideoProfile.AUTO_360
        VideoProfile.AUTO_360   -> VideoProfile.HD_720
    }
    // Only the service is told; state is read but never written, and with a null activity or
    // service nothing happens.
    activity?.callService?.setVideoProfile(next)
}

/** Video tile for an additional group-call peer. */
@Composable
private fun AdditionalRemoteVideo(peerMobile: String, fillContainer: Boolean = false) {
    // The activity comes from LocalContext instead of a parameter; outside a CallActivity it is
    // null and the renderer is created but never initialised or registered.
    val context = LocalContext.current
    val activity = context as? CallActivity

    // Fills the container when requested, otherwise a bordered thumbnail
    val boxModifier = if (fillContainer) Modifier.fillMaxSize()
    else Modifier.size(110.dp, 150.dp)
        .clip(RoundedCornerShape(12.dp))
        .border(2.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
        .background(Color.Black)

    Box(modifier = boxModifier, contentAlignment = Alignment.TopStart) {
        // The remembered value is the factory lambda, keyed on activity and peerMobile;
        // AndroidView still calls it only when it creates its view.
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
                            init(egl, null)
                            // Remove any stale renderer for this peer from groupRenderers
                            activity?.groupRenderers?.let { list ->
                                list.removeAll { r ->
                                    if (r !== this && r.tag == peerMobile) {
                                        // Other renderers for the same peer, told apart by
                                        // identity and matched through their tag, are released and
                                        // dropped before this one is added.
                                        try { r.release() } catch (ignored: Exception) {}
                                        true
                                    } else false
                                }
                            }
                            tag = peerMobile
                            activity?.groupRenderers?.add(this)
                            // This tile always registers per peer with setRemoteRendererFor and
                            // never takes the primary remote slot.
                            activity?.callService?.setRemoteRendererFor(peerMobile, this)
                            Log.d("CallActivity", "[GROUP] AdditionalRemoteVideo initialized for $peerMobile")
                        }
                    } catch (e: Exception) {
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
/**
 * Each helper returns the State's current value; called during composition, that read subscribes
 * the calling scope to the State.
 */
private fun groupCallTileFlag(state: State<Boolean>) = state.value
private fun selfTileFlag(state: State<Boolean>) = state.value
private fun networkQualityOf(state: State<NetworkQuality>) = state.value
private fun peerNetworkQualityOf(state: State<NetworkQuality>) = state.value
private fun videoProfileOf(state: State<VideoProfile>) = state.value
