package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.UserProfileDao
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class OrderTrackingActivity : ComponentActivity() {
    private val orderViewModel: OrderViewModel by viewModels()
    private lateinit var userProfileDao: UserProfileDao
    private lateinit var notificationReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the receiver and content are set up because both read it, and reading a
        // lateinit property before assignment throws.
        userProfileDao = AppDatabase.getInstance(this).userProfileDao()

        notificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "chat_message_received") {
                    // The profile lookup runs in lifecycleScope, so a refresh still pending when
                    // the activity is destroyed is cancelled.
                    lifecycleScope.launch {
                        val profile = userProfileDao.getUserProfile()
                        // Without a stored profile there is no mobile number to query, so the
                        // order list is left as it is.
                        if (profile != null) orderViewModel.getOrdersByMobile(profile.mobile)
                    }
                }
            }
        }
        // Registered here and unregistered in onDestroy, so the two calls pair once per activity
        // instance.
        registerReceiver(notificationReceiver, IntentFilter("chat_message_received"), Context.RECEIVER_EXPORTED)

        setContent {
            // Keep the current density but ignore the system font size setting
            val fixedDensity = Density(
                density = LocalDensity.current.density,
                fontScale = 1f // Lock font scale to 1:1
            )

            CompositionLocalProvider(
                LocalDensity provides fixedDensity
            ) {
                DubaiAppTheme {
                    Surface(modifier = Modifier.fillMaxSize()) {
                        OrderTrackingScreenWithProfile(
                            orderViewModel = orderViewModel,
                            userProfileDao = userProfileDao,
                            onNavigateBack = { finish() }
                        )
                    }
                }
            }
        }

        // Initial load, repeated on every onCreate, including recreation.
        lifecycleScope.launch {
            val profile = userProfileDao.getUserProfile()
            if (profile != null) orderViewModel.getOrdersByMobile(profile.mobile)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(notificationReceiver)
    }
}
