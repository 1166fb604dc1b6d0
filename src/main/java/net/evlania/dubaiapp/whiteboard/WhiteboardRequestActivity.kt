/*
 * Asks the user, in one Compose alert dialog, whether to accept a shared-whiteboard request from
 * the peer whose mobile and name arrive as intent extras. Accepting stores consent through
 * WhiteboardConsentState and starts WhiteboardActivity in the recipient role. Declining or
 * dismissing sends the declined message through WhiteboardSocketBridge. Every path, including a
 * missing peer mobile, ends with finish().
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Receiver-side confirmation dialog for an incoming whiteboard request. Two buttons:
 *  - قبول (Accept) — opens [WhiteboardActivity] in recipient mode.
 *  - رد (Decline) — replies with `webrtc_whiteboard_declined` and finish()'s.
 * Dismissing the dialog behaves like Decline.
 */
class WhiteboardRequestActivity : ComponentActivity() {

    companion object {
        private const val TAG = "WhiteboardRequestActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty turns a missing extra into an empty string, so the single check below covers
        // both an absent and an empty value; peerName may stay empty and is only shown and
        // forwarded.
        val peerMobile = intent.getStringExtra(WhiteboardSocketBridge.EXTRA_PEER_MOBILE).orEmpty()
        val peerName = intent.getStringExtra(WhiteboardSocketBridge.EXTRA_PEER_NAME).orEmpty()
        // Without a peer mobile there is no one to address a declined reply or a recipient session
        // to, so the activity closes before any content is set.
        if (peerMobile.isEmpty()) {
            Log.e(TAG, "❌ peerMobile is empty — closing")
            finish()
            return
        }

        setContent {
            MaterialTheme {
                // Cleared before each finish() so the dialog leaves the next composition rather
                // than being drawn again while the activity closes.
                var showDialog by remember { mutableStateOf(true) }
                if (showDialog) {
                    // onDismissRequest fires on back press or a tap outside the dialog and does
                    // the same as the decline button.
                    AlertDialog(
                        onDismissRequest = {
                            WhiteboardSocketBridge.sendDeclined(applicationContext, peerMobile)
                            showDialog = false
                            finish()
                        },
                        confirmButton = {
                            TextButton(onClick = {
                                showDialog = false
                                WhiteboardConsentState.setAccepted(peerMobile)
                                val launch = Intent(applicationContext, WhiteboardActivity::class.java).apply {
                                    // WhiteboardActivity receives the same peer mobile and name
                                    // shown in this dialog, plus the recipient role; consent for
                                    // this peer is stored before the launch.
                                    putExtra(WhiteboardSocketBridge.EXTRA_PEER_MOBILE, peerMobile)
                                    putExtra(WhiteboardSocketBridge.EXTRA_PEER_NAME, peerName)
                                    putExtra(WhiteboardSocketBridge.EXTRA_ROLE, WhiteboardSocketBridge.ROLE_RECIPIENT)
                                    // The whiteboard opens in a new task and this activity
                                    // finishes right after, so only the whiteboard remains on
                                    // screen.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                startActivity(launch)
                                finish()
                            }) { Text("قبول") }
                        },
                        dismissButton = {
                            TextButton(onClick = {
                                WhiteboardSocketBridge.sendDeclined(applicationContext, peerMobile)
                                showDialog = false
                                finish()
                            }) { Text("رد") }
                        },
                        title = { Text("درخواست تخته مشترک") },
                        text = {
                            Text("«${peerName.ifEmpty { peerMobile }}» می\u200Cخواد تخته مشترک باز کنه. اجازه می\u200Cدهی؟")
                        },
                    )
                }
            }
        }
    }
}
