/*
 * Wraps a favourite-ad click as a no-argument function, so it can be handed anywhere a plain () ->
 * Unit click handler is expected.
 */
package net.evlania.dubaiapp

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

internal class FavoriteAdClickAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val favoriteAd: FavoriteAdEntity,
    private val favoriteViewModel: FavoriteAdViewModel
) : () -> Unit {
    override fun invoke() {
        // The suspending favoriteAdAction runs in a coroutine on the captured scope, so invoke
        // returns immediately.
        scope.launch { favoriteAdAction(context, favoriteAd, favoriteViewModel) }
    }
}
