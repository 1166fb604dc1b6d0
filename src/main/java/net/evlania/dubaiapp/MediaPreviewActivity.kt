/*
 * Previews media whose URI strings arrive in the launching intent, then returns the user's
 * decision as the activity result. Sending writes the final URIs, file names, HD flag, caption and
 * view-once flag into result extras. Going back, or launching without URIs, yields
 * RESULT_CANCELED.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

// ===============================
// ACTIVITY
// ===============================
class MediaPreviewActivity : ComponentActivity() {

    /**
     * These keys are shared by the launch intent and the result intent, though only EXTRA_URIS is
     * read on launch.
     */
    companion object {
        const val EXTRA_URIS = "uris"
        const val EXTRA_FILENAMES = "filenames"
        const val EXTRA_HD = "hd"
        const val EXTRA_CAPTION = "caption"
        const val EXTRA_VIEW_ONCE = "viewOnce"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uris =
            intent.getStringArrayListExtra(EXTRA_URIS)
                ?.map { Uri.parse(it) }
                .orEmpty()

        // A missing extra and an empty list both end here, so the screen never opens without
        // media.
        if (uris.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        setContent {
            MediaPreviewScreen(
                uris = uris,
                onBack = {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                },
                onSend = { finalUris, finalNames, hd, caption, viewOnce ->
                    val data = Intent().apply {
                        // URIs travel as strings in a string array list, so callers must parse
                        // them back into Uri values.
                        putStringArrayListExtra(
                            EXTRA_URIS,
                            ArrayList(finalUris.map { it.toString() })
                        )
                        putStringArrayListExtra(
                            EXTRA_FILENAMES,
                            ArrayList(finalNames)
                        )
                        putExtra(EXTRA_HD, hd)
                        putExtra(EXTRA_CAPTION, caption)
                        putExtra(EXTRA_VIEW_ONCE, viewOnce)
                    }

                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            )
        }
    }
}
