/*
 * Shows the given error message as a long-duration toast in context.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

private fun showErrorToastAgain(context: Context, errorMessage: String) {
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
}
