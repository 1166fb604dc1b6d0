/*
 * Puts a previous value back into the call-permission state, then shows a short toast; nothing is
 * read or sent.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

private suspend fun revertCallPermissionB(
    previousValue: String,
    context: Context,
    callPermission: MutableState<String>
) {
    callPermission.value = previousValue
    Toast.makeText(
        context,
        "ذخیره نشد — اتصال را بررسی کنید",
        Toast.LENGTH_SHORT
    ).show()
}
