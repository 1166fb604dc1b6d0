/*
 * Shows the user's favourite ads from FavoriteAdViewModel. The view model is initialised with the
 * context once the screen enters composition, and its favourite list is collected as state, so the
 * screen redraws on every change. The caller's colours, plus the Arabic font when the language is
 * Arabic, are bundled into one holder and passed down through a composition local, where each card
 * reads them instead of taking them as parameters. An empty list shows a centred message;
 * otherwise a lazy list draws each entry through a content builder. Removing a favourite goes
 * through favoriteAdAction, which shows its toast on the main thread.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

/** The list of favourite ads (FavoriteAdViewModel over FavoriteAdDao), in FavoriteAdsActivity's colours and font. */
@Composable
fun FavoriteAdsScreen(
    modifier: Modifier = Modifier,
    isDarkMode: Boolean,
    backgroundColor: Color,
    surfaceColor: Color,
    textColor: Color,
    primaryColor: Color,
    cardBackground: Color,
    dividerColor: Color,
    secondaryTextColor: Color,
    currentLanguage: String
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val favoriteViewModel: FavoriteAdViewModel = viewModel()
    // Runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { favoriteViewModel.initialize(context) }
    val favorites by favoriteViewModel.favoriteAds.collectAsState()
    // Any language other than "ar" gets a null font, so text falls back to the default font
    // family.
    val colors = FavoriteAdColors(cardBackground, textColor, secondaryTextColor, primaryColor, dividerColor,
        if (currentLanguage == "ar") LanguageManager.getArabicFont() else null)

    Box(modifier.fillMaxSize()) {
        if (favorites.isEmpty()) {
            Text(
                "هیچ آگهی مورد علاقه‌ای ندارید",
                color = secondaryTextColor,
                fontFamily = colors.font,
                modifier = Modifier.align(Alignment.Center)
            )
        } else {
            val content = FavoriteAdItemContent(favorites, scope, context, favoriteViewModel)
            // Cards read their colours from this provider. Outside it they get the fallback
            // palette declared below.
            androidx.compose.runtime.CompositionLocalProvider(LocalFavoriteAdColors provides colors) {
                LazyColumn(
                    Modifier.fillMaxSize().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are addressed by position in the current list, with no key of their
                    // own.
                    items(favorites.size) { index -> content(this, index) }
                }
            }
        }
    }
}

internal class FavoriteAdColors(
    val card: Color, val text: Color, val secondary: Color, val primary: Color, val divider: Color,
    val font: androidx.compose.ui.text.font.FontFamily?,
)

/**
 * Fallback light palette, used only where no provider sets the colours. It is static, so providing
 * a new value recomposes everything under the provider.
 */
internal val LocalFavoriteAdColors = androidx.compose.runtime.staticCompositionLocalOf {
    FavoriteAdColors(Color.White, Color.Black, Color.Gray, Color(0xFF005BAC), Color.Gray, null)
}

/** One favourite ad: title, category and description; the heart takes it out of the favourites. */
@Composable
internal fun FavoriteAdCard(
    favoriteAd: FavoriteAdEntity,
    onFavoriteAdClick: () -> Unit,
    onShareClick: () -> Unit
) {
    val c = LocalFavoriteAdColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = c.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // The title is cut to one line and the description below to two, each ending
                    // in an ellipsis.
                    Text(favoriteAd.title, color = c.text, fontWeight = FontWeight.Bold, fontFamily = c.font,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(favoriteAd.category, color = c.secondary, fontFamily = c.font)
                }
                IconButton(onClick = onShareClick) {
                    Icon(Icons.Default.Share, contentDescription = "اشتراک‌گذاری", tint = c.primary)
                }
                IconButton(onClick = onFavoriteAdClick) {
                    Icon(Icons.Default.Favorite, contentDescription = "حذف از علاقه‌مندی‌ها", tint = Color.Red)
                }
            }
            HorizontalDivider(color = c.divider, modifier = Modifier.padding(vertical = 6.dp))
            Text(favoriteAd.description, color = c.secondary, fontFamily = c.font, maxLines = 2,
                overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The heart of a favourite card: removes the ad from the favourites and says so. */
suspend fun favoriteAdAction(context: Context, favoriteAd: FavoriteAdEntity, favoriteViewModel: FavoriteAdViewModel) {
    removeFavoriteAd(context, favoriteAd, favoriteViewModel)
    // The toast is moved to the main thread, so callers can run this from a background dispatcher.
    withContext(Dispatchers.Main) { showFavoriteRemovedToast(context) }
}
