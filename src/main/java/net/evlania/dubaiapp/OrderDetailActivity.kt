/*
 * Shows one order's details in a scrollable Compose screen. The activity reads an OrderInfo from
 * its launching intent and hands it to OrderDetailScreen. The screen shows that order at once,
 * then fetches the order again by invoice number and swaps in the first parsed result. A failed
 * fetch keeps the order already shown and adds the exception message under the details. The back
 * button in the app bar closes the activity.
 */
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.network.getOrderInfo

class OrderDetailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the intent lacks an "order_info" extra; the screen then shows its
        // not-found text.
        val order = intent.getParcelableExtra<OrderInfo>("order_info")
        setContent {
            DubaiAppTheme {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    OrderDetailScreen(order = order, onBack = { finish() })
                }
            }
        }
    }
}

/**
 * One order's detail: the parcel's order, refreshed from get_order_info by its invoice number, with
 * its seller, buyer, items, total, delivery and payment status.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailScreen(order: OrderInfo?, onBack: () -> Unit) {
    // This starts with the intent's order, so details appear before the fetch returns, and it
    // survives recomposition.
    val current = remember { mutableStateOf(order) }
    val error = remember { mutableStateOf<String?>(null) }
    // The effect is keyed on the invoice number, so it runs again only if that number changes.
    LaunchedEffect(order?.invoiceNumber) {
        // With no order or invoice there is nothing to fetch, and the screen keeps the initial
        // value.
        val invoice = order?.invoiceNumber ?: return@LaunchedEffect
        try {
            // Only the first parsed order is used; an empty result leaves the current order
            // unchanged.
            parseOrders(getOrderInfo(invoice)).firstOrNull()?.let { current.value = it }
        } catch (e: Exception) {
            // The message may be null, in which case no error line is drawn.
            error.value = e.message
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("جزئیات سفارش") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "برگشت") }
                }
            )
        }
    ) { padding ->
        val o = current.value
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            if (o == null) {
                Text("سفارشی یافت نشد")
                // Returning early skips every detail line below, including the error text, when
                // there is no order.
                return@Column
            }
            Text("شماره فاکتور: ${o.invoiceNumber}", fontWeight = FontWeight.Bold)
            Text("فروشگاه: ${o.restaurantName}")
            Text("آدرس: ${o.restaurantAddress}")
            Text("تلفن: ${o.restaurantPhone}")
            Text("خریدار: ${o.customerUsername} ${o.customerMobile}")
            Text("تاریخ: ${o.orderDate} ${o.orderTime}")
            // Each item takes its own line, for example "Tea × 2 = 40".
            o.items.forEach { Text("${it.name} × ${it.quantity} = ${it.totalPrice}") }
            Text("مبلغ کل: ${o.totalAmount}", fontWeight = FontWeight.Bold)
            Text("وضعیت ارسال: ${o.deliveryStatus.status}")
            // The return reason appears only when the delivery status carries one.
            o.deliveryStatus.returnReason?.let { Text("دلیل رد: $it") }
            Text("وضعیت پرداخت: ${o.paymentStatus.status}")
            error.value?.let { Text(it) }
        }
    }
}
