/*
 * Tracks whether the device has a network with internet capability and publishes the result as a
 * StateFlow, plus optional callbacks for gaining and losing it. The constructor seeds the flow
 * with an immediate check. startMonitoring stores the two callbacks, clears any earlier
 * registration, then registers a ConnectivityManager callback whose events update the same flow.
 * isNetworkConnected is the one-shot check used at start-up and inside onLost. stopMonitoring
 * should be called to release the registration.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * مانیتور وضعیت شبکه اینترنت
 */
class NetworkMonitor(private val context: Context) {
    private val TAG = "NetworkMonitor"
    /**
     * The safe cast yields null if the service is missing or of another type; every use handles
     * null, so monitoring does nothing and isNetworkConnected returns false.
     */
    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // وضعیت اتصال به شبکه
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected

    // توابع callback
    private var onNetworkAvailable: (() -> Unit)? = null
    private var onNetworkLost: (() -> Unit)? = null

    init {
        // بررسی اولیه اتصال شبکه
        _isConnected.value = isNetworkConnected()
    }

    // شروع مانیتورینگ شبکه
    fun startMonitoring(
        onAvailable: () -> Unit = {},
        onLost: () -> Unit = {}
    ) {
        this.onNetworkAvailable = onAvailable
        this.onNetworkLost = onLost

        // ایجاد callback
        stopMonitoring()
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d(TAG, "✅ اتصال به شبکه برقرار شد")
                _isConnected.value = true
                onNetworkAvailable?.invoke()
            }

            override fun onLost(network: Network) {
                // Ignores the loss of a network that is not the active one while some active
                // network still has internet, for example Wi-Fi dropping while mobile data stays
                // up.
                if (connectivityManager?.activeNetwork != network && isNetworkConnected()) return
                Log.d(TAG, "❌ اتصال به شبکه قطع شد")
                _isConnected.value = false
                onNetworkLost?.invoke()
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                val hasInternet = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                )
                // Callbacks fire only when the value flips; repeated capability updates with the
                // same result do nothing.
                if (hasInternet != _isConnected.value) {
                    _isConnected.value = hasInternet
                    if (hasInternet) {
                        onNetworkAvailable?.invoke()
                    } else {
                        onNetworkLost?.invoke()
                    }
                }
            }
        }

        // ثبت callback
        try {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            // With a null manager nothing is registered, yet the check below still runs and
            // reports the state as lost.
            connectivityManager?.registerNetworkCallback(request, networkCallback!!)

            // بررسی اولیه وضعیت شبکه
            val connected = isNetworkConnected()
            _isConnected.value = connected
            if (connected) {
                onNetworkAvailable?.invoke()
            } else {
                onNetworkLost?.invoke()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در راه‌اندازی مانیتور شبکه: ${e.message}")
        }
    }

    // توقف مانیتورینگ شبکه
    fun stopMonitoring() {
        networkCallback?.let {
            try {
                connectivityManager?.unregisterNetworkCallback(it)
                networkCallback = null
                Log.d(TAG, "✅ NetworkCallback با موفقیت لغو شد")
            } catch (e: Exception) {
                Log.e(TAG, "❌ خطا در لغو NetworkCallback: ${e.message}")
            }
        }
    }

    // بررسی فعلی وضعیت اتصال به شبکه
    fun isNetworkConnected(): Boolean {
        // Each missing step (manager, active network, capabilities) returns false early rather
        // than throwing.
        return try {
            val manager = connectivityManager ?: return false
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در بررسی وضعیت اتصال: ${e.message}")
            false
        }
    }
}
