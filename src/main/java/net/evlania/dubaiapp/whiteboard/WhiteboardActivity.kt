package net.evlania.dubaiapp.whiteboard

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

class WhiteboardActivity : ComponentActivity() {

    companion object {
        private const val TAG = "WhiteboardActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to empty strings, so a missing peer mobile reaches the empty
        // check below.
        val peerMobile = intent.getStringExtra("peer_mobile") ?: ""
        val peerName   = intent.getStringExtra("peer_name")   ?: ""
        // A launch without a role counts as initiator and sends open.
        val role       = intent.getStringExtra("role")         ?: "initiator"

        if (peerMobile.isEmpty()) {
            Log.e(TAG, "❌ peerMobile is empty — closing")
            finish()
            // Returning stops both the open signal and setContent.
            return
        }

        // ── فقط initiator سیگنال open می‌فرسته ────────────────────────────
        if (role == "initiator") {
            WhiteboardSocketBridge.sendOpen(applicationContext, peerMobile)
        }

        setContent {
            MaterialTheme {
                WhiteboardScreen(
                    peerMobile,
                    peerName,
                    {
                        // Close goes out before finish, through the application context.
                        WhiteboardSocketBridge.sendClose(applicationContext, peerMobile)
                        finish()
                    }
                )
            }
        }
    }
}
