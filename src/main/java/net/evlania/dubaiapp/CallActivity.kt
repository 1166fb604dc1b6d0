/*
 * Provides the call screen: an activity that follows the call held by CallService, and the Compose
 * layout it draws for voice calls and over connected video calls. CallActivity reads the call from
 * its launch intent and starts the service only for outgoing calls. It then binds to the service
 * and mirrors the bound instance into Compose state, so the UI moves from local placeholder flows
 * to the service's status, inCall and ended flows once the connection arrives. callScreenContent
 * gets all data and callbacks as parameters, except that camera flip and whiteboard reach the
 * service by casting its context to CallActivity. The ended flow drives the teardown.
 */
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
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Two weight(1f) spacers share the leftover height, which centres the avatar, name and status
 * block and pushes the buttons to the bottom. The answer, decline and end buttons and the speaker
 * and mic toggles only forward to the given callbacks or helpers. Camera flip and the whiteboard
 * depend on context being a CallActivity. With any other context, camera flip does nothing and the
 * whiteboard button only shows its toast.
 */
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

        // The avatar and name are hidden only for a video call whose status equals the connected
        // text exactly. Any other status, such as the ringing or connecting text, shows them
        // again.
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
                // An empty path falls back to the person icon, and CallActivity always passes "",
                // so that is what it shows. The Box draws a circular background and clips its
                // children to the circle, so the cropped image fills the circle.
                if (avatarPath.isNotEmpty()) {
                    // The model is a File for absolute paths under /data or /storage, and the
                    // string itself for anything starting with "http", which also covers https.
                    // Any other value is treated as a server-relative path. It is concatenated to
                    // the base URL with no separator added, so "a/b.jpg" becomes base URL +
                    // "a/b.jpg".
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

        // Ringing layout: one row of two round buttons, then a row of two labels. Both rows use
        // SpaceEvenly with two children, so each label lands in the same half as its button.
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
            // This extra weight changes how the leftover height is split to 1 : 1 : 0.5. With 500
            // px spare, that gives 200 px above the info block, 200 px below it and 100 px here,
            // so the buttons sit higher than in the in-call layout.
            Spacer(Modifier.weight(0.5f))

        }

        if (!isIncoming) {
            // This is null when the composable is hosted by anything other than CallActivity.
            // Every use below goes through ?. for that reason.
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
                    { toggleSpeaker(onSpeakerToggle, speakerOn, context) },
                    if (speakerOn) activeColor else inactiveColor,
                    if (speakerOn) Color.White else contentColor
                )

                // 2. Toggle Video Button
                val videoState = remember { mutableStateOf(isVideoCall) }
                // remember has no key, so the holder keeps its value even if isVideoCall changes
                // later. toggleVideo receives the holder itself, and whatever it stores there
                // drives this button's icon, label and colours.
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
                    { toggleMute(onMicToggle, micEnabled, activity) },
                    if (micEnabled) activeColor else inactiveColor,
                    if (micEnabled) Color.White else contentColor
                )

                // 4. Camera Flip button
                if (isVideoCall) {
                    // The camera flip button appears only for calls that were started as video.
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
                    // CallActivity passes the formatted duration as the subtitle. That is "" until
                    // the timer first ticks in a connected call, so the tools button appears only
                    // once the call is up.
                    CallButton(
                        Icons.Default.Brush,
                        "ابزار",
                        {
                            // The number is read at tap time, so a number the service supplied
                            // after binding is used.
                            val remoteNumber = activity?.remoteNumber
                            if (!remoteNumber.isNullOrEmpty()) {
                                // The peer is marked as accepted before WhiteboardActivity is
                                // launched as the initiator.
                                net.evlania.dubaiapp.whiteboard.WhiteboardConsentState.setAccepted(
                                    remoteNumber
                                )
                                val intent = android.content.Intent(
                                    context,
                                    net.evlania.dubaiapp.whiteboard.WhiteboardActivity::class.java
                                ).apply {
                                    putExtra("peer_mobile", remoteNumber)
                                    // Only the first line of the display name is sent. For
                                    // example, "A\nB" becomes "A", and an empty name becomes "".
                                    putExtra("peer_name", name.lineSequence().firstOrNull() ?: "")
                                    putExtra("role", "initiator")
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // context is not an Activity.
                                    flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                context.startActivity(intent)
                            } else {
                                // Without a remote number there is no peer to open the whiteboard
                                // with, so the user gets a short toast and nothing is launched.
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
                // The end button sits alone in its own centred row, below the toggles.
                CallButton(
                    Icons.Default.Call,
                    "پایان تماس",
                    onEndCall,
                    declineColor,
                    Color.White
                )
            }
        }
        // A fixed 16 dp gap follows the last row in both the ringing and in-call layouts.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The call screen. Started by the call log or a chat (phoneNumber, displayName, isVideo: an
 * outgoing call, which CallService places) or by CallService for an incoming call (isIncoming).
 * Binds to CallService and shows its state: CallScreen for a video call's pictures (and its
 * controls until it connects), callScreenContent for voice calls and over a connected video call.
 * A CLOSE_ACTIVITY extra closes it.
 */
class CallActivity : androidx.activity.ComponentActivity() {
    /**
     * This is set and cleared only by connection. Because it is a plain var, changing it does not
     * recompose; boundService carries the same instance as Compose state. Button callbacks read
     * this field at tap time.
     */
    var callService: CallService? = null
    /**
     * Compose state mirror of callService. setContent reads it so the UI switches flows when
     * binding completes or drops.
     */
    private val boundService = mutableStateOf<CallService?>(null)
    /**
     * Starts as the intent's phoneNumber and is replaced by the service's number when that number
     * is non-empty.
     */
    var remoteNumber: String = ""
    /**
     * This is null until the service is bound.
     */
    val additionalParticipantsList: List<String>? get() = callService?.additionalParticipants
    val focusedGroupPeer = mutableStateOf<String?>(null)
    val swapSelfRemote = mutableStateOf(false)
    /**
     * Of the renderers, only groupRenderers are released in onDestroy.
     */
    var renderersInitialized = false
    var remoteRenderer: org.webrtc.SurfaceViewRenderer? = null
    var localRenderer: org.webrtc.SurfaceViewRenderer? = null
    val groupRenderers = mutableListOf<org.webrtc.SurfaceViewRenderer>()
    /**
     * This value is passed to callScreenContent as micEnabled. mute() flips it, and the mic
     * button's onMicToggle sets it.
     */
    val isMuted = mutableStateOf(false)
    /**
     * onCreate replaces this with the intent's isVideo flag.
     */
    val isLocalVideoActive = mutableStateOf(true)
    /**
     * When true, the end of the call calls finishAffinity instead of finish, closing the task's
     * other activities as well as this one.
     */
    var finishAppOnCallEnd = false
    /**
     * Mirrored from onPictureInPictureModeChanged. While true, the overlay controls are not drawn.
     */
    private val inPipMode = mutableStateOf(false)
    private var proximityLock: android.os.PowerManager.WakeLock? = null
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a real binding.
     */
    private var bound = false

    private val connection = object : android.content.ServiceConnection {
        override fun onServiceConnected(name: android.content.ComponentName?, binder: android.os.IBinder?) {
            // A binder of any other type returns early and leaves nothing set, so the UI keeps
            // showing its placeholder flows.
            val svc = (binder as? CallService.CallServiceBinder)?.getService() ?: return
            callService = svc
            // For an incoming call the intent may lack phoneNumber, and this is where the number
            // is filled in.
            if (svc.remoteNumber.isNotEmpty()) remoteNumber = svc.remoteNumber
            boundService.value = svc
        }
        override fun onServiceDisconnected(name: android.content.ComponentName?) {
            // Clearing both sends the UI back to the placeholder flows. The callbacks then become
            // no-ops because they use callService?.
            callService = null
            boundService.value = null
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // This returns before any service start or bind, so bound stays false and onDestroy skips
        // unbinding.
        if (intent.getBooleanExtra("CLOSE_ACTIVITY", false)) { finish(); return }
        remoteNumber = intent.getStringExtra("phoneNumber") ?: ""
        val displayName = intent.getStringExtra("displayName") ?: ""
        val isVideo = intent.getBooleanExtra("isVideo", false)
        val incoming = intent.getBooleanExtra("isIncoming", false)
        isLocalVideoActive.value = isVideo
        // A video call needs both the microphone and the camera; a voice call needs only the
        // microphone. Only permissions not yet granted are requested, with request code 1. The
        // request is asynchronous, so the steps below run without waiting for the answer.
        val needed = if (isVideo) arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
            else arrayOf(android.Manifest.permission.RECORD_AUDIO)
        val missing = needed.filter { checkSelfPermission(it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), 1)
        // Only an outgoing call asks CallService to place the call. For an incoming call the
        // activity just binds to the running service.
        if (!incoming) {
            startService(android.content.Intent(this, CallService::class.java).setAction(CallService.ACTION_START_CALL)
                .putExtra("phoneNumber", remoteNumber).putExtra("displayName", displayName).putExtra("isVideo", isVideo))
        }
        // BIND_AUTO_CREATE creates the service if needed. The call's state reaches the UI only
        // after onServiceConnected.
        bound = bindService(android.content.Intent(this, CallService::class.java), connection, BIND_AUTO_CREATE)
        // The proximity wake lock is used only for voice calls, where the phone is held to the
        // ear.
        if (!isVideo) setupProximitySensor()

        setContent {
            DubaiAppTheme {
                val svc = boundService.value
                // Until the service is bound, status comes from a new flow holding the ringing
                // text for incoming calls or the connecting text otherwise. After binding, the
                // service's own flow takes over.
                val status by (svc?.status ?: kotlinx.coroutines.flow.MutableStateFlow(if (incoming) "تماس ورودی" else "در حال برقراری تماس...")).collectAsState()
                val inCall by (svc?.inCall ?: kotlinx.coroutines.flow.MutableStateFlow(false)).collectAsState()
                val ended by (svc?.ended ?: kotlinx.coroutines.flow.MutableStateFlow(false)).collectAsState()
                var duration by remember { mutableStateOf("") }
                var showControls by remember { mutableStateOf(true) }
                var speakerOn by remember { mutableStateOf(isVideo) }
                // The effect restarts whenever inCall or the service changes. While connected, it
                // rewrites the duration once a second from connectedAt as MM:SS; for example, 125
                // s gives "02:05". Minutes are not wrapped into hours, so 3725 s gives "62:05".
                // Locale.US keeps the digits ASCII. After the call drops, the loop does not run
                // again and the last value stays.
                LaunchedEffect(inCall, svc) {
                    while (inCall && svc != null) {
                        val s = (System.currentTimeMillis() - svc.connectedAt) / 1000
                        duration = String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60)
                        kotlinx.coroutines.delay(1000)
                    }
                }
                // When the call ends, the proximity lock is released first so the screen is not
                // left switched off, then the activity closes.
                LaunchedEffect(ended) {
                    if (ended) {
                        releaseProximitySensor()
                        if (finishAppOnCallEnd) finishAffinity() else finish()
                    }
                }
                // Ringing is true only for an incoming call that has neither connected nor ended;
                // this one flag drives the answer/decline layout in both screens.
                val ringing = incoming && !inCall && !ended
                // callService is read when the button is pressed, so ending works once the service
                // has bound.
                val onEnd = { callService?.endCall(); Unit }
                // CallScreen's own controls are shown only before the call connects. After that,
                // the local showControls, toggled through onToggleControls, decides whether the
                // overlay below is drawn.
                if (isVideo) {
                    CallScreen(
                        callStatus = status, callerInfo = displayName, callDuration = duration,
                        isIncoming = ringing, isInCallMode = inCall, isVideoCall = true,
                        showControls = !inCall, inPipMode = inPipMode.value,
                        onToggleControls = { showControls = !showControls },
                        onAnswerCall = { callService?.answerCall() },
                        onRejectCall = { callService?.rejectCall() },
                        onEndCall = onEnd
                    )
                }
                // && binds tighter than ||, so voice calls always draw callScreenContent. Video
                // calls draw it only when connected, with controls shown and not in
                // picture-in-picture.
                if (!isVideo || inCall && showControls && !inPipMode.value) {
                    val dark = isSystemInDarkTheme()
                    // visible is always true; the wrapper supplies the AnimatedVisibilityScope
                    // receiver that callScreenContent needs.
                    androidx.compose.animation.AnimatedVisibility(visible = true) {
                        // avatarPath is always "", so the person icon is drawn. The name falls
                        // back to the number when the display name is empty, and the subtitle is
                        // the running duration.
                        callScreenContent(
                            isVideoCall = isVideo, status = status,
                            avatarColor = if (dark) Color(0xFF2C2C2C) else Color(0xFFEEEEEE),
                            contentColor = if (dark) Color.White else Color(0xFF333333),
                            name = displayName.ifEmpty { remoteNumber }, subtitle = duration,
                            isIncoming = ringing, context = this@CallActivity, avatarPath = "",
                            activeColor = Color(0xFF1976D2), declineColor = Color(0xFFE53935),
                            onDecline = { callService?.rejectCall() },
                            answerColor = Color(0xFF4CAF50), onAnswer = { callService?.answerCall() },
                            speakerOn = speakerOn, onSpeakerToggle = { speakerOn = it },
                            inactiveColor = if (dark) Color(0xFF3C3C3C) else Color(0xFFE1E1E1),
                            micEnabled = isMuted.value, onMicToggle = { isMuted.value = it },
                            onEndCall = onEnd
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // This lets a CLOSE_ACTIVITY intent delivered to the existing instance close it, just as
        // onCreate does for a fresh one.
        if (intent.getBooleanExtra("CLOSE_ACTIVITY", false)) finish()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Writing this Compose state recomposes the screen, which hides the overlay controls in
        // picture-in-picture.
        inPipMode.value = isInPictureInPictureMode
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving via Home during an active video call shrinks the call instead of leaving it in
        // the background.
        if (callService?.isVideoCallActive() == true) minimizeCall()
    }

    /**
     * The flag is flipped first and the new value is then sent to the service.
     */
    fun mute() {
        isMuted.value = !isMuted.value
        callService?.toggleMute(isMuted.value)
    }

    /**
     * Flips the local video flag and passes the new value to the service's toggleVideo.
     */
    fun toggleLocalVideoOrSwap() {
        isLocalVideoActive.value = !isLocalVideoActive.value
        callService?.toggleVideo(isLocalVideoActive.value)
    }

    /** Shrinks the call to picture-in-picture (or sends it to the back where PiP is missing). */
    fun minimizeCall() {
        try {
            // A 9:16 portrait window is requested. Any exception, such as on devices without
            // picture-in-picture, falls back to moving the whole task to the back.
            enterPictureInPictureMode(android.app.PictureInPictureParams.Builder().setAspectRatio(android.util.Rational(9, 16)).build())
        } catch (e: Exception) {
            moveTaskToBack(true)
        }
    }

    fun nextVideoProfile() {
        val svc = callService ?: return
        // Returns if the service is not bound. Otherwise the current profile is wrapped in a new
        // state holder on each call, and the activity does not keep that holder.
        cycleVideoProfile(this, mutableStateOf(svc.videoProfile.value))
    }

    fun setupProximitySensor() {
        // Calling this again while a lock exists does nothing.
        if (proximityLock != null) return
        try {
            val pm = getSystemService(POWER_SERVICE) as android.os.PowerManager
            if (pm.isWakeLockLevelSupported(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                // The lock is created only if the device supports proximity screen-off. It is
                // acquired with a 60 * 60 * 1000 ms (one hour) timeout, so it lets go by itself if
                // never released. Failures are only logged.
                proximityLock = pm.newWakeLock(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "dubaiapp:call").apply { acquire(60 * 60 * 1000L) }
            }
        } catch (e: Exception) {
            android.util.Log.e("CallActivity", "proximity: ${e.message}")
        }
    }

    fun releaseProximitySensor() {
        // The lock is released only while held; any exception is swallowed and the field is nulled
        // either way, so setupProximitySensor can run again.
        try { proximityLock?.takeIf { it.isHeld }?.release() } catch (_: Exception) {}
        proximityLock = null
    }

    override fun onDestroy() {
        // Teardown runs in this order: release the wake lock, release each group renderer
        // (ignoring failures), unbind if bound, then call super.
        releaseProximitySensor()
        groupRenderers.forEach { try { it.release() } catch (_: Exception) {} }
        if (bound) try { unbindService(connection) } catch (_: Exception) {}
        super.onDestroy()
    }
}
