package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Login screen body drawn inside the caller's BoxWithConstraints, so layout choices use that box's
 * current max width and height. s is used both as the link opened by the logo row and banners, and
 * as the prefix for the logo path, e.g. "$s/static/logo.png". state8 drives the server-selection
 * dialog and is written back when it closes; state3 and state4 feed the banner list and the
 * selected banner.
 */
@Composable
internal fun loginScreenBoxContent(
    boxScope: BoxWithConstraintsScope,
    scrollState: ScrollState,
    s: String,
    context: Context,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<List<String>>,
    state4: MutableState<Int>,
    scope: CoroutineScope,
    model: LoginViewModel,
    function: (Any?) -> Unit,
    function1: () -> Unit,
    l: Long,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<Boolean>,
    state9: MutableState<Boolean>
) {
                val bannerImageUrls by state3
                // Only the banner whose index equals this value is shown and its dot highlighted.
                // An index outside 0 until size shows no image and highlights no dot.
                val selectedImageIndex by state4
                var showErrorDialog by state8
                val showAdminPanel by state9

                        val maxHeight = boxScope.maxHeight
                // 600dp of width decides both the taller banner and whether the two-column grid
                // can be used.
                val isWide = boxScope.maxWidth >= 600.dp
                // var because the grid branch may shrink it for multi-row layouts.
                var bannerHeight = if (isWide) 320.dp else 220.dp
                // Below 450dp of height no banner is drawn at all, in either the grid or the
                // single-image layout.
                val showBannersGrid = maxHeight >= 450.dp
                // remember has no key, so maxHeight here is only the first value. Later heights
                // reach this state only through the effect below.
                val imageHeightState = remember { mutableStateOf(maxHeight) }

                // Keyed on maxHeight, so the effect is cancelled and restarted each time the
                // available height changes.
                LaunchedEffect(maxHeight) {
                    adjustStateOnHeight(maxHeight, scrollState, imageHeightState)
                }

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(12.dp)
                        .verticalScroll(scrollState),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Logo and site name
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .clickable {
                                // Opens s with ACTION_VIEW, so the target is whatever app handles
                                // that URI.
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(s)
                                    )
                                )
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Logo from static
                        AsyncImage(
                            model = "$s/static/logo.png",
                            contentDescription = LocalizationManager.t(
                                "dubai_rahnama_logo",
                                "Onp Chat Logo"
                            ),
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        // Fixed gap between the 40dp logo and the site name.
                        Spacer(modifier = Modifier.size(8.dp))
                        // Site name with primary color
                        Text(
                            text = LocalizationManager.t("site_name", "Onp Chat"),
                            color = Color(0xFF2196F3),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Banner display
                    // Show banners only when height is sufficient AND there are images
                    if (bannerImageUrls.isNotEmpty() && showBannersGrid) {
                        // If wide screen and more than 1 image: show in 2-column grid
                        if (isWide && bannerImageUrls.size >= 2) {
                            // if there are more than 2 images, halve the row height
                            if (bannerImageUrls.size > 2) {
                                // With more than two images the grid has at least two rows, so
                                // each row is shrunk to keep them near the single-row height.
                                // Wide: 320 / 2 - 4 = 156dp, and two rows plus the 8dp gap give
                                // 156 * 2 + 8 = 320dp. Five images give three rows, or 484dp.
                                bannerHeight = bannerHeight / 2f - 4.dp
                            }

                            // Column for banner grid, rows with 2 items
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Groups URLs in pairs per row, e.g. five URLs give rows of 2, 2
                                // and 1.
                                bannerImageUrls.chunked(2).forEach { rowItems ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(bannerHeight),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // The request is rebuilt on every recomposition. With disk
                                        // and memory caching on, repeat loads of the same URL can
                                        // come from cache.
                                        rowItems.forEach { url ->
                                            val imageRequest = ImageRequest.Builder(context)
                                                .data(url)
                                                .diskCachePolicy(CachePolicy.ENABLED)
                                                .memoryCachePolicy(CachePolicy.ENABLED)
                                                .build()

                                            // weight(1f) gives each image in a row an equal share
                                            // of the width after the 8dp gap.
                                            AsyncImage(
                                                model = imageRequest,
                                                contentDescription = "Onp Chat Banner",
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .fillMaxHeight()
                                                    .clip(RoundedCornerShape(12.dp))
                                                    .clickable {
                                                        // Every grid banner opens the same link s, not a
                                                        // link tied to its own URL.
                                                        context.startActivity(
                                                            Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(s)
                                                            )
                                                        )
                                                    },
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                        // A lone item in the last row gets an equal-weight spacer,
                                        // so it stays half width like the others instead of
                                        // stretching across the row.
                                        if (rowItems.size == 1) {
                                            // Empty space if last row is not full
                                            Spacer(modifier = Modifier.weight(1f))
                                        }
                                    }
                                }
                            }
                        } else {
                            // default: one image at a time
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(bannerHeight)
                                    .padding(bottom = 12.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable {
                                        // The bottom padding is applied before clip, so it counts
                                        // toward the fixed height. The visible image is
                                        // bannerHeight - 12dp, e.g. 220 - 12 = 208dp on a narrow
                                        // screen.
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(s)
                                            )
                                        )
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Show selected image with animation
                                bannerImageUrls.forEachIndexed { index, url ->
                                    androidx.compose.animation.AnimatedVisibility(
                                        visible = index == selectedImageIndex,
                                        enter = androidx.compose.animation.fadeIn(tween(500)),
                                        exit = androidx.compose.animation.fadeOut(tween(500))
                                    ) {
                                        // Every banner sits in the same TopStart box, so the
                                        // outgoing and incoming images overlap during the 500 ms
                                        // fade out and fade in. Content exists only while visible
                                        // or animating, so hidden banners build no request.
                                        val imageRequest = ImageRequest.Builder(context)
                                            .data(url)
                                            .diskCachePolicy(CachePolicy.ENABLED)
                                            .memoryCachePolicy(CachePolicy.ENABLED)
                                            .build()

                                        AsyncImage(
                                            model = imageRequest,
                                            contentDescription = "Onp Chat Banner",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }

                                // Image indicators
                                Row(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 8.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // One dot per banner, in the same order as the images. The dot
                                    // for selectedImageIndex is opaque, the rest are at half
                                    // alpha.
                                    bannerImageUrls.forEachIndexed { index, _ ->
                                        Box(
                                            modifier = Modifier
                                                .size(if (index == selectedImageIndex) 10.dp else 8.dp)
                                                .padding(horizontal = 4.dp)
                                                .background(
                                                    if (index == selectedImageIndex) Color.White else Color.White.copy(
                                                        alpha = 0.5f
                                                    ),
                                                    CircleShape
                                                )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Title
                    Text(
                        text = LocalizationManager.t("page_title", "Login / Register"),
                        modifier = Modifier.padding(bottom = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )

                    // Server content
                    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                        // This inner BoxWithConstraints passes serverContent the column's full
                        // width as its constraints. state8 is passed on so that content can work
                        // with the same dialog flag.
                        serverContent(
                            scope,
                            context,
                            model,
                            function,
                            function1,
                            l,
                            state5,
                            state6,
                            state7,
                            state8,
                            state9,
                            this
                        )
                    }

                    // Every state below is remembered inside this branch, so closing the dialog
                    // drops it. Reopening starts again with null statuses shown as "..." and
                    // reruns both effects.
                    if (showErrorDialog) {
                        // وضعیت سرورها برای دکمه‌های انتخاب سرور
                        val statusTextOne = remember { mutableStateOf<String?>(null) }
                        // null until updateStatusTexts fills it; the button shows "..." meanwhile.
                        val statusTextTwo = remember { mutableStateOf<String?>(null) }
                        val statusTextThree = remember { mutableStateOf<String?>(null) } // Mac LAN
                        // Starts false, so the admin section waits for the access check unless
                        // showAdminPanel is already true.
                        val isBlocked = remember { mutableStateOf(false) }

                        // چک کردن وضعیت بلاک شدن سرور
                        LaunchedEffect(Unit) {
                            // Unit key: runs once per dialog opening and is cancelled if the
                            // dialog leaves composition first.
                            checkServerAccess(context, isBlocked)
                        }

                        // دریافت وضعیت سرورها هنگام باز شدن دیالوگ
                        LaunchedEffect(Unit) {
                            // Kept as its own effect so the status fetch runs alongside the access
                            // check instead of waiting for it.
                            updateStatusTexts(statusTextOne, statusTextTwo, statusTextThree)
                        }

                        // No confirm action. Dismissing from outside or with "Later" only closes
                        // the dialog. Each server button also stores its choice first.
                        AlertDialog(
                            onDismissRequest = { showErrorDialog = false },
                            confirmButton = {
                                // Dialog closes with the dismiss button
                            },
                            dismissButton = {
                                TextButton(onClick = { showErrorDialog = false }) {
                                    Text(LocalizationManager.t("later", "Later"))
                                }
                            },
                            title = {
                                Text(LocalizationManager.t("connection_failed", "Connection Failed"))
                            },
                            text = {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Prompt above the server list, shown before any status has
                                    // loaded.
                                    Text("اگر نمی\u200cتوانید متصل شوید، سرور دیگر را انتخاب کنید:")
                                    // Read on each recomposition of the dialog text. It is
                                    // compared as an exact string, so any difference in form, such
                                    // as a trailing slash, leaves every button without a
                                    // checkmark.
                                    val currentBaseUrl = ServerConfig.getBaseUrl(context)

                                    // Server 1 - Iran
                                    Button(
                                        onClick = {
                                            ServerConfig.setServer(
                                                context,
                                                "https://server-one.example"
                                            )
                                            showErrorDialog = false
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color(0xFF2196F3)
                                        )
                                    ) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.Start
                                            ) {
                                                // The checkmark marks the server that matches the
                                                // stored base URL exactly.
                                                if (currentBaseUrl == "https://server-one.example") {
                                                    Text(
                                                        "✓ ",
                                                        color = Color.White,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                }
                                                Text(
                                                    "سرور ۱ - ایران",
                                                    color = Color.White
                                                )
                                            }
                                            // The elvis applies only to the else branch. "قطع"
                                            // shows "-1" in red, null shows "...", and any other
                                            // status is shown as given.
                                            Text(
                                                if (statusTextOne.value == "قطع") "-1" else statusTextOne.value
                                                    ?: "...",
                                                color = if (statusTextOne.value == "قطع") Color.Red else Color(
                                                    0xFF2196F3
                                                ),
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    // Server 2 - International
                                    Button(
                                        onClick = {
                                            ServerConfig.setServer(
                                                context,
                                                "https://server-two.example"
                                            )
                                            showErrorDialog = false
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color(0xFF2196F3)
                                        )
                                    ) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.Start
                                            ) {
                                                if (currentBaseUrl == "https://server-two.example") {
                                                    Text(
                                                        "✓ ",
                                                        color = Color.White,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                }
                                                Text(
                                                    "سرور ۲ - خارج از ایران",
                                                    color = Color.White
                                                )
                                            }
                                            // Same mapping as the first server: "قطع" becomes a
                                            // red "-1", null becomes "...".
                                            Text(
                                                if (statusTextTwo.value == "قطع") "-1" else statusTextTwo.value
                                                    ?: "...",
                                                color = if (statusTextTwo.value == "قطع") Color.Red else Color(
                                                    0xFF2196F3
                                                ),
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    // Only show admin options if blocked or admin panel enabled
                                    if (isBlocked.value || showAdminPanel) {
                                        // Shown when the access check reports blocked or the admin
                                        // panel flag is on, and hidden only when both are false.
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text(
                                            "🔧 سرورهای ادمین",
                                            fontSize = 12.sp,
                                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                                        )

                                        // Mac LAN Server
                                        Button(
                                            onClick = {
                                                ServerConfig.setServer(
                                                    context,
                                                    "http://192.168.31.139"
                                                )
                                                showErrorDialog = false
                                                Toast.makeText(
                                                    context,
                                                    "🛠️ Mac LAN انتخاب شد",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = Color(0xFFF59E0B)
                                            )
                                        ) {
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.Start
                                                ) {
                                                    if (currentBaseUrl == "http://192.168.31.139") {
                                                        Text(
                                                            "✓ ",
                                                            color = Color.White,
                                                            fontWeight = FontWeight.Bold
                                                        )
                                                    }
                                                    Text(
                                                        "🛠️ Mac LAN (192.168.31.139)",
                                                        color = Color.White,
                                                        fontSize = 13.sp
                                                    )
                                                }
                                                // Same status mapping, with its own color for the
                                                // normal case.
                                                Text(
                                                    if (statusTextThree.value == "قطع") "-1" else statusTextThree.value
                                                        ?: "...",
                                                    color = if (statusTextThree.value == "قطع") Color.Red else Color(
                                                        0xFF1E40AF
                                                    ),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
}
