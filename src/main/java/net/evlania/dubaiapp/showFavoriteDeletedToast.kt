/*
 * Shows a short toast confirming the track was removed from favorites.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showFavoriteDeletedToast(context: Context) {
    Toast.makeText(context, "از علاقه‌مندی‌ها حذف شد", Toast.LENGTH_SHORT).show()
}
