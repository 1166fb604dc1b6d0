package net.evlania.dubaiapp.maps

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host here (Robolectric) has no Google Play services, so the fused location provider that
 * `LocationServices` hands out cannot connect. This shadow stands in for the host's provider:
 * the client it returns answers from the host's LocationManager (where a test puts a fix with
 * ShadowLocationManager.simulateLocation): current and last location, and location updates to a
 * LocationCallback on its looper. Use with
 * `@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])`.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(context)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client(activity)

        private fun client(context: Context): FusedLocationProviderClient {
            val lm = context.getSystemService(LocationManager::class.java)!!
            fun fix(): Location? = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)
            ) { proxy, method, args ->
                when (method.name) {
                    // Answered on the main looper's next turn, not at once, as a provider in
                    // another process would.
                    "getCurrentLocation", "getLastLocation" -> TaskCompletionSource<Location?>().also { tcs ->
                        Handler(Looper.getMainLooper()).post { tcs.setResult(fix()) }
                    }.task
                    "requestLocationUpdates" -> {
                        val callback = args?.firstOrNull { it is LocationCallback } as LocationCallback?
                        val looper = args?.firstOrNull { it is Looper } as Looper? ?: Looper.getMainLooper()
                        val f = fix()
                        if (callback != null && f != null) Handler(looper).post { callback.onLocationResult(LocationResult.create(listOf(f))) }
                        Tasks.forResult<Void>(null)
                    }
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    "toString" -> "HostFusedLocationProviderClient"
                    else -> Tasks.forResult<Any>(null)
                }
            } as FusedLocationProviderClient
        }
    }
}
