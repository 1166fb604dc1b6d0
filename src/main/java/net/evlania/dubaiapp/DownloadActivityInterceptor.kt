package net.evlania.dubaiapp

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Network interceptor of DownloadActivity's client: logs each download request and its reply. */
class DownloadActivityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        Log.d("DLDiag", "${request.method} ${request.url} Range=${request.header("Range")} → ${response.code}")
        return response
    }
}
