package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class OrderDetailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Senders must put the OrderInfo under "order_info"; if that extra is missing, order is
        // null and the screen receives null.
        val order = intent.getParcelableExtra<OrderInfo>("order_info")
        setContent {
            DubaiAppTheme {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // Back only finishes this activity.
                    OrderDetailScreen(order = order, onBack = { finish() })
                }
            }
        }
    }
}
