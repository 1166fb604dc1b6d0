/*
 * Renders one row of a lazy list of favourite ads. The list runtime calls invoke with a position,
 * and it builds a card whose click handler is a FavoriteAdClickAction.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

internal class FavoriteAdItemContent(
    private val items: List<FavoriteAdEntity>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val favoriteViewModel: FavoriteAdViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, otherwise this throws IndexOutOfBoundsException.
        val favoriteAd = items[index]
        // The parameter scope shadows the field, hence the qualifier. Keying remember on all four
        // inputs keeps one action instance across recompositions until one of them changes.
        val onFavoriteAdClick = remember(this@FavoriteAdItemContent.scope, context, favoriteAd, favoriteViewModel) {
            FavoriteAdClickAction(this@FavoriteAdItemContent.scope, context, favoriteAd, favoriteViewModel)
        }
        FavoriteAdCard(
            favoriteAd = favoriteAd,
            onFavoriteAdClick = onFavoriteAdClick,
            onShareClick = remember { NoOpAction }
        )
    }
}
