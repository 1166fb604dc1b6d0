package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * آواتار کاربر — offline-first.
 *
 * همیشه اول از کش لوکال (مسیر فایل) نمایش می‌ده، سپس async بررسی می‌کنه
 * آیا آواتار جدیدتری روی سرور هست یا نه و اگر بود دانلود می‌کنه.
 * Coil مسئول décode و نگهداری Bitmap در حافظه است.
 */
@Composable
fun rememberCachedAvatarPath(
    mobile: String,
    serverAvatarPath: String?,
    groupId: String? = null
): String? {
    val context = LocalContext.current
    // groupId takes priority, so a group avatar and its broadcasts use the group id, not the
    // mobile.
    val cacheKey = groupId ?: mobile

    // A cached file counts only when it exists and is over 100 bytes, so an empty or partly
    // written file is treated as no avatar.
    val localPath = remember(cacheKey) { 
        val file = AvatarStore.cacheFile(context, cacheKey)
        // حذف اجباری مسیر در حافظه اگر فایل ۱۰۰ بایتی یا ناقص باشد تا پارگی دردي ایجاد نشود
        mutableStateOf(if (file.exists() && file.length() > 100L) file.absolutePath else null) 
    }

    // وقتی فایل توسط همگام‌سازهای پس‌زمینه/Worker آپدیت شد، Reload می‌شود
    val reloadTrigger = remember(cacheKey) { mutableStateOf(0) }
    DisposableEffect(cacheKey) {
        val receiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(c: android.content.Context?, intent: android.content.Intent?) {
                // Only broadcasts whose "key" extra equals this cacheKey count. A null intent or
                // missing extra is ignored.
                if (intent?.getStringExtra("key") == cacheKey) {
                    reloadTrigger.value++
                }
            }
        }
        val f = android.content.IntentFilter("net.evlania.dubaiapp.AVATAR_UPDATE")
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            // On API 33 and up, the exported flag is required; NOT_EXPORTED keeps other apps from
            // sending this action.
            context.registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(receiver, f)
        }
        onDispose {
            // Unregistering on dispose or key change stops the context from holding the receiver
            // and stops old keys from bumping state.
            context.unregisterReceiver(receiver)
        }
    }

    // This reruns on a new key, a new server path or each matching broadcast. A blank server path
    // clears the cached file and the shown path.
    LaunchedEffect(cacheKey, serverAvatarPath, reloadTrigger.value) {
        if (!serverAvatarPath.isNullOrBlank()) {
            withContext(Dispatchers.IO) {
                downloadAvatar(context, cacheKey, serverAvatarPath, localPath)
            }
        } else {
            withContext(Dispatchers.IO) {
                clearCachedAvatar(context, cacheKey)
            }
            localPath.value = null
        }
    }

    return localPath.value
}

@Composable
fun UserAvatar(
    mobile: String,
    name: String,
    isOnline: Boolean = false,
    modifier: Modifier = Modifier,
    size: Dp = 50.dp,
    groupId: String? = null
) {
    val context = LocalContext.current
    // groupId takes priority, so a group avatar and its broadcasts use the group id, not the
    // mobile.
    val cacheKey = groupId ?: mobile

    // مسیر لوکال — همیشه اول چک می‌شه (offline-first). 
    val localPath = remember(cacheKey) { 
        val file = AvatarStore.cacheFile(context, cacheKey)
        // حذف اجباری مسیر در حافظه اگر فایل ۱۰۰ بایتی یا ناقص باشد تا پارگی دردي ایجاد نشود
        mutableStateOf(if (file.exists() && file.length() > 100L) file.absolutePath else null) 
    }
    
    // اگر Coil قادر به لود فایل در حافظه نباشد (فایل خراب/۱۰۰ بایتی)، اجازه تلاش دوباره نمی‌دهیم و بلا فاصله روی حرف الفبا سقوط می‌کند
    val loadFailed = remember(cacheKey) { mutableStateOf(false) }

    // وقتی فایل توسط همگام‌سازهای پس‌زمینه/Worker آپدیت شد، Reload می‌شود
    val reloadTrigger = remember(cacheKey) { mutableStateOf(0) }
    DisposableEffect(cacheKey) {
        val receiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(c: android.content.Context?, intent: android.content.Intent?) {
                if (intent?.getStringExtra("key") == cacheKey) {
                    // ریست کردن وضعیت شکست برای تلاش مجدد پس از آپدیت
                    loadFailed.value = false
                    if (c != null) {
                        // With no context, the path is left as is, but the trigger still fires the
                        // sync below.
                        localPath.value = AvatarStore.avatarPathForKey(c, cacheKey)
                    }
                    reloadTrigger.value++
                }
            }
        }
        val f = android.content.IntentFilter("net.evlania.dubaiapp.AVATAR_UPDATE")
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(receiver, f)
        }
        onDispose {
            context.unregisterReceiver(receiver)
        }
    }

    LaunchedEffect(mobile, reloadTrigger.value) {
        // همگام در پس‌زمینه تا UI هیچ‌وقت بلاک نشود
        withContext(Dispatchers.IO) {
            if (groupId != null) {
                // چک کامل همگام‌سازی گروه
                syncGroupAvatarFull(context, groupId, null, forceRefreshChain = true)
            } else {
                syncAvatarIfNeeded(context, mobile)
            }
            val path = AvatarStore.avatarPathForKey(context, cacheKey)
            // A missing file leaves the current path and failure flag untouched. Only a found file
            // clears loadFailed.
            if (path != null) {
                localPath.value = path
                loadFailed.value = false
            }
        }
    }

    Box(
        modifier = modifier
            .size(size)
    ) {
        if (isOnline) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(2.dp, Color(0xFF2196F3), CircleShape)
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (isOnline) 4.dp else 0.dp)
                .background(
                    if (isOnline) MaterialTheme.colorScheme.background else Color.Transparent,
                    CircleShape
                )
                .clip(CircleShape)
        ) {
            // A failed load stays on the letter fallback until a broadcast or the sync below finds
            // a file again.
            if (localPath.value != null && !loadFailed.value) {
                val request = ImageRequest.Builder(context)
                    .data(localPath.value)
                    .crossfade(true)
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = "تصویر پروفایل",
                    contentScale = ContentScale.Crop,
                    onError = { state ->
                        // حذف به صورت مستقل انجام می‌شود تا در صورت خرابی Coil، فایل بد از کش پاک شود
                        // و برنامه به صورت خودکار روی حرف اول سقوط نماید.
                        android.util.Log.w("Avatar", "خطا در نمایش آواتار $mobile: ${state.result.throwable.message}")
                        try {
                            // A failed delete is ignored; loadFailed is still set, so the fallback
                            // shows either way.
                            AvatarStore.cacheFile(context, cacheKey).delete()
                        } catch (_: Exception) {}
                        // فعال‌سازی وضعیت خرابی تا در فریم بعدی بلافاصله روی حرف الفبای حرف اول سقوط شود (بدون اجرای مجدد Effects)
                        loadFailed.value = true
                    },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                val database = AppDatabase.getInstance(context)
                val savedColor = remember(mobile) { mutableStateOf<Int?>(null) }

                LaunchedEffect(mobile) {
                    savedColor.value = withContext(Dispatchers.IO) {
                        loadAvatarColor(database, mobile)
                    }
                }

                val fallbackColors = listOf(
                    Color(0xFF1ABC9C), Color(0xFF2ECC71), Color(0xFF3498DB),
                    Color(0xFF9B59B6), Color(0xFFE74C3C), Color(0xFFF1C40F),
                    Color(0xFF16A085), Color(0xFF27AE60), Color(0xFF2980B9),
                    Color(0xFF8E44AD), Color(0xFFC0392B), Color(0xFFF39C12)
                )

                // A saved color of 0 counts as unset and falls through to the hash color.
                val backgroundColor = savedColor.value
                    ?.takeIf { it != 0 }
                    ?.let { Color(it) }
                    ?: fallbackColors[kotlin.math.abs(mobile.hashCode()) % fallbackColors.size]

                // An empty name shows "?".
                val initial = name.firstOrNull()?.toString()?.uppercase() ?: "?"

                Box(
                    Modifier
                        .fillMaxSize()
                        .background(backgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = initial,
                        color = Color.White,
                        fontSize = (size.value * 0.42f).sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
