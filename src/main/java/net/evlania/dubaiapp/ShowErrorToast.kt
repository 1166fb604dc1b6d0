package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

// Function to show error toasts
private fun showErrorToast(context: Context, errorMessage: String) {
    // Shows the message exactly as given, with long duration.
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
}
