package net.evlania.dubaiapp

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource

/**
 * MediaSource.Factory آماده برای پخش ویدیوی چت:
 *
 *   • از [ChatMedia.client] (همراه با ChatAuthInterceptor) برای درخواست‌های شبکه استفاده میکنه.
 *   • [DefaultDataSource] از خود media3 استفاده میشه تا فایل‌های محلی هم پوشش داده بشن.
 *
 * استفاده:
 *   player.setMediaSource(chatMediaSourceFactory(context).createMediaSource(item))
 */
@OptIn(UnstableApi::class)
fun chatMediaSourceFactory(context: Context): MediaSource.Factory {
    // The OkHttp factory serves only network URIs, going through the shared client's interceptor.
    val upstream = OkHttpDataSource.Factory(ChatMedia.client(context))
    // DefaultDataSource reads file, content and asset URIs itself and hands the remaining schemes
    // to upstream. This lets one factory play both local and remote video.
    val data = DefaultDataSource.Factory(context.applicationContext, upstream)
    return DefaultMediaSourceFactory(data)
}
