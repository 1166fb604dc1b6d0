/*
 * Saves the image on the IO dispatcher, then shows a short toast that reports whether the save
 * succeeded.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun saveImageAndToast(context: Context, currentPath: String) {
    val saved = withContext(Dispatchers.IO) {
        saveCurrentImage(context, currentPath)
    }
    Toast.makeText(
        context,
        if (saved) "عکس ذخیره شد" else "خطا در ذخیره عکس",
        Toast.LENGTH_SHORT
    ).show()
}
