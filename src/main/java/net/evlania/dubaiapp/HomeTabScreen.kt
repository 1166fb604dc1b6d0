package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddLocationAlt
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Festival
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.LocalPharmacy
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** One service tile of the home tab: the name MenuItemClickHandler routes by, and its icon. */
data class MenuItem(val name: String, val icon: ImageVector)

/**
 * The home banners of `/api/home-banners` (`{success, banners:[{position, image, link}]}`), as loadServerBanners
 * reads them from the server or the cache; an image path without a host is joined to the server's base URL.
 */
fun parseBannerJson(json: String, context: Context): List<BannerItem> {
    val arr = JSONObject(json).optJSONArray("banners") ?: return emptyList()
    val base = ServerConfig.getBaseUrl(context)
    return (0 until arr.length()).mapNotNull { i ->
        val b = arr.optJSONObject(i) ?: return@mapNotNull null
        val img = b.optString("image")
        if (img.isEmpty()) null else BannerItem(if (img.startsWith("http")) img else "$base$img", b.optString("link"))
    }
}

/** A banner's image in a card scaled by the zoom factor; a banner with a link opens it. */
@Composable
fun BannerCard(banner: BannerItem, modifier: Modifier, cardZoom: Float) {
    val context = LocalContext.current
    Card(
        modifier = modifier.height((140 * cardZoom).dp).clickable(enabled = banner.link.isNotBlank()) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.link)))
        }
    ) {
        AsyncImage(model = banner.imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
    }
}

/**
 * The home dashboard: the server's banners (cached, then refreshed) and a grid of service tiles. Tiles go through
 * MenuItemClickHandler, which asks for the cash warning once before the directory services; "اضافه کردن" asks the
 * user to accept responsibility for what they register before the add-location screen opens.
 */
@Composable
fun HomeTabScreen(
    zoomFactor: Float,
    openTafrihatPage: () -> Unit,
    openRestaurantPage: () -> Unit,
    openCarPage: () -> Unit,
    openRealEstatePage: () -> Unit,
    openShoppingPage: () -> Unit,
    openAppPage: () -> Unit,
    openNewsPage: () -> Unit,
    openMapPage: () -> Unit,
    openExchangePage: () -> Unit,
    openDoctorPage: () -> Unit,
    openPharmacyPage: () -> Unit,
    openTaxiPage: () -> Unit,
    addLocationActivityPage: () -> Unit,
    openUpdatePage: () -> Unit,
    openSearchPage: () -> Unit,
    openChatPage: () -> Unit,
    openShoppingCartActivityPage: () -> Unit,
    openMusicPlayerPage: () -> Unit,
    openDownBayPage: () -> Unit,
    openOrderTrackingActivityPage: () -> Unit,
    openVoiceRecorderPage: () -> Unit,
    openFavoriteAdsPage: () -> Unit,
) {
    val context = LocalContext.current
    val bannerPrefs = remember { context.getSharedPreferences("home_banners", Context.MODE_PRIVATE) }
    val serverBanners = remember { mutableStateOf<List<BannerItem>>(emptyList()) }
    val showResponsibilityDialog = remember { mutableStateOf(false) }
    val cashWarningDismissed = remember { mutableStateOf(false) }
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val showCashWarningDialog = remember { mutableStateOf(false) }

    // The cached banners first, then the server's.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            loadServerBanners(bannerPrefs, context, serverBanners)
            loadServerBanners(context, bannerPrefs, serverBanners)
        }
    }

    val items = remember {
        listOf(
            MenuItem("تفریحات", Icons.Default.Festival),
            MenuItem("رستوران", Icons.Default.Restaurant),
            MenuItem("خودرو", Icons.Default.DirectionsCar),
            MenuItem("املاک", Icons.Default.Home),
            MenuItem("مراکز خرید", Icons.Default.ShoppingBag),
            MenuItem("صرافی", Icons.Default.CurrencyExchange),
            MenuItem("پزشک", Icons.Default.LocalHospital),
            MenuItem("داروخانه", Icons.Default.LocalPharmacy),
            MenuItem("تاکسی", Icons.Default.LocalTaxi),
            MenuItem("نقشه", Icons.Default.Map),
            MenuItem("جستجو", Icons.Default.Search),
            MenuItem("اخبار", Icons.Default.Newspaper),
            MenuItem("اپلیکیشن", Icons.Default.Apps),
            MenuItem("سرگرمی", Icons.Default.SportsEsports),
            MenuItem("چت", Icons.Default.Chat),
            MenuItem("موزیک", Icons.Default.MusicNote),
            MenuItem("ضبط صدا", Icons.Default.Mic),
            MenuItem("سبد خرید", Icons.Default.ShoppingCart),
            MenuItem("پیگیری سفارش", Icons.Default.LocalShipping),
            MenuItem("مورد علاقه", Icons.Default.Favorite),
            MenuItem("اضافه کردن", Icons.Default.AddLocationAlt),
            MenuItem("بروزرسانی", Icons.Default.SystemUpdate),
        )
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        val banners = serverBanners.value
        if (banners.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    val content = BannerItemContent(banners, zoomFactor)
                    items(banners.size, key = LazyListItemKey({ it.imageUrl }, banners)) { index -> content(this, index) }
                }
            }
        }
        items(items, key = { it.name }) { item ->
            val onClick = when (item.name) {
                "تاکسی" -> openTaxiPage
                "موزیک" -> openMusicPlayerPage
                "ضبط صدا" -> openVoiceRecorderPage
                else -> MenuItemClickHandler(
                    item, openAppPage, openNewsPage, openOrderTrackingActivityPage, openShoppingCartActivityPage,
                    openChatPage, openDownBayPage, openUpdatePage, openFavoriteAdsPage, showResponsibilityDialog,
                    openRealEstatePage, openCarPage, openTafrihatPage, openRestaurantPage, openShoppingPage, openMapPage,
                    openExchangePage, openDoctorPage, openPharmacyPage, openSearchPage, cashWarningDismissed,
                    pendingAction, showCashWarningDialog
                )
            }
            Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp, horizontal = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(item.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size((32 * zoomFactor).dp))
                    Text(item.name, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1)
                }
            }
        }
    }

    if (showCashWarningDialog.value) {
        AlertDialog(
            onDismissRequest = { showCashWarningDialog.value = false; pendingAction.value = null },
            title = { Text("هشدار پرداخت") },
            text = { Text("پیش از دیدن کالا یا دریافت خدمت، هیچ مبلغی را نقدی یا کارت‌به‌کارت پرداخت نکنید.") },
            confirmButton = {
                TextButton(onClick = {
                    showCashWarningDialog.value = false
                    cashWarningDismissed.value = true
                    val action = pendingAction.value
                    pendingAction.value = null
                    action?.invoke()
                }) { Text("متوجه شدم") }
            },
            dismissButton = {
                TextButton(onClick = { showCashWarningDialog.value = false; pendingAction.value = null }) { Text("انصراف") }
            }
        )
    }

    if (showResponsibilityDialog.value) {
        AlertDialog(
            onDismissRequest = { showResponsibilityDialog.value = false },
            title = { Text("ثبت مکان") },
            text = { Text("مسئولیت درستی اطلاعاتی که ثبت می‌کنید با شماست.") },
            confirmButton = {
                TextButton(onClick = { showResponsibilityDialog.value = false; addLocationActivityPage() }) { Text("قبول دارم") }
            },
            dismissButton = { TextButton(onClick = { showResponsibilityDialog.value = false }) { Text("انصراف") } }
        )
    }
}

/** The second tab of MyApp; the tab row has no tabs, so only its initial index can select it. */
@Composable
fun Tab2Screen() {
    Box(Modifier.fillMaxSize())
}

/** The third tab of MyApp, reached the same way as Tab2Screen. */
@Composable
fun Tab3Screen() {
    Box(Modifier.fillMaxSize())
}
