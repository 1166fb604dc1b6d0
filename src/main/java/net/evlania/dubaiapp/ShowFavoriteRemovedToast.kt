package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast in the given context saying the item was removed from favorites.
 */
suspend fun showFavoriteRemovedToast(context: Context) {
    Toast.makeText(
        context,
        "از علاقه\u200cمندی\u200cها حذف شد",
        Toast.LENGTH_SHORT,
    ).show()
}
