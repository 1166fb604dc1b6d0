/*
 * Hosts the Compose media picker and reads its multi-select and limit options from the launching
 * Intent. When the user is done, the selected items' Uris are sent as strings to
 * MediaPreviewActivity under request code 1001. A RESULT_OK from that preview is passed on
 * unchanged to this activity's caller, and the picker then closes. Cancelling in the picker
 * returns RESULT_CANCELED at once, without opening the preview.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MediaPickerActivity : ComponentActivity() {
    companion object {
        const val EXTRA_ALLOW_MULTIPLE = "allow_multiple"
        const val EXTRA_MAX_SELECTION = "max_selection"
        const val EXTRA_HD = "hd"
        const val EXTRA_CAPTION = "caption"
        const val EXTRA_SELECTED_URIS = "selected_uris"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Absent extras fall back to multi-select enabled and a limit of 30 items.
        val allowMultiple = intent.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, true)
        val maxSelection  = intent.getIntExtra(EXTRA_MAX_SELECTION, 30)

        setContent {
            MediaPickerTheme {
                MediaPickerScreen(
                    allowMultiple = allowMultiple,
                    maxSelection  = maxSelection,
                    onCancel = {
                        // Cancel closes the picker entirely
                        setResult(RESULT_CANCELED)
                        finish()
                    },
                    onDone = { selected ->
                        val uris = ArrayList<String>(selected.map { it.uri.toString() })
                        val go = Intent(this, MediaPreviewActivity::class.java).apply {
                            // The Uris travel as strings under the plain key "uris", not one of
                            // the companion constants.
                            putStringArrayListExtra("uris", uris)
                        }
                        // open preview; its result is handled in onActivityResult
                        startActivityForResult(go, 1001)
                    }
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as backing out of the preview, keeps the picker open without
        // setting a result here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // Propagate the preview's result back to the caller and close.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
