package net.evlania.dubaiapp

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Singleton OkHttp برای بارگذاری مدیای چت.
 *
 * یک instance مشترک که با [ChatAuthInterceptor] ساخته می‌شه و
 * connection pool اون بین همهٔ درخواست‌ها reuse می‌شه.
 */
object ChatMedia {

    @Volatile
    private var sharedClient: OkHttpClient? = null

    fun client(context: Context): OkHttpClient =
        sharedClient ?: synchronized(this) {
            sharedClient ?: OkHttpClient.Builder()
                .addInterceptor(ChatAuthInterceptor(context.applicationContext))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
                .also { sharedClient = it }
        }
}
