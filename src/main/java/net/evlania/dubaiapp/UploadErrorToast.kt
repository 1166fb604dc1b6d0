/*
 * Shows a short toast reporting an upload exception's message.
 */
package net.evlania.dubaiapp

internal fun showUploadError(activity: android.content.Context, e: Exception) {
    // A null message renders as the literal text "null".
    android.widget.Toast.makeText(activity, "خطا در آپلود: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
}
