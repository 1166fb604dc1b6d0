/*
 * Compresses a picked image URI and, if that works, makes it the pending logo in Compose state. A
 * thrown exception counts as a failure, the same as a null result: a short toast appears and no
 * state changes. On success, the stored name of the previous logo is added to the removal list,
 * and the compressed file then becomes both the new file and the display model.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File

suspend fun processPickedLogo(
    context: Context,
    uri: Uri,
    logoExistingName: MutableState<String?>,
    removedNames: MutableState<List<String>>,
    logoNewFile: MutableState<File?>,
    logoModel: MutableState<Any?>
) {
    val compressed = try {
        compressToUnder100kb(context, uri, 512)
    } catch (e: Exception) {
        null
    }

    if (compressed == null) {
        Toast.makeText(
            context,
            "\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0644\u0648\u06af\u0648",
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    val oldName = logoExistingName.value
    if (oldName != null) {
        removedNames.value = removedNames.value + oldName
        // Clearing the name means a later pick will not add the same name to the removal list
        // again.
        logoExistingName.value = null
    }

    logoNewFile.value = compressed
    logoModel.value = compressed
}
