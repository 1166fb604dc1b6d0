/*
 * Presents the cart stored in the database's order table and lets the user change quantities,
 * delete rows and send the order. ShoppingCartActivity only hosts ShoppingCartActivityContent,
 * which collects the same orders flow twice: once as Compose state for the rows, the grouping and
 * the price sum, and once for the unit count. Prices are stored as text with a currency suffix and
 * commas. Every sum strips both and parses the rest, and a value that will not parse counts as 0.
 * itemClickHandler and itemActionHandler wrap OrderDeleter and OrderUpdateHandler, which write on
 * a coroutine scope, and the database flow then redraws the screen.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ShoppingCartActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ShoppingCartActivityContent() }
    }
}

/**
 * The cart: the stored items grouped by restaurant (ShoppingCartItemContent), the unit count
 * (CartTotalCollector), the sum of the rows' totals, and the button that sends the order to the
 * seller's chat (sendOrderToChat).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShoppingCartActivityContent() {
    val context = LocalContext.current
    // remember keeps one database handle for as long as this content stays in composition.
    val db = remember { AppDatabase.getInstance(context) }
    val coroutineScope = rememberCoroutineScope()
    // The state starts as an empty list, so the first frame shows the empty message and a disabled
    // send button until the query first emits.
    val orders = db.orderDao().getAllOrders().collectAsState(initial = emptyList())
    val totalCartItems = remember { mutableStateOf(0) }
    // This is a second, separate collection that feeds totalCartItems. Being keyed on the
    // remembered db, it starts once and stops when the content leaves composition.
    LaunchedEffect(db) { db.orderDao().getAllOrders().collect(CartTotalCollector(totalCartItems)) }
    // groupBy keeps restaurants in order of first appearance and keeps each group's rows in query
    // order. toList gives the index access that the LazyColumn needs.
    val grouped = orders.value.groupBy { it.restaurantName }.toList()
    // For example, "1,250,000" followed by the suffix becomes 1250000. The suffix is removed only
    // when a space comes before it.
    val totalPrice = orders.value.sumOf { it.totalPrice.replace(" تومان", "").replace(",", "").toLongOrNull() ?: 0L }
    // This is rebuilt on every recomposition with the current groups. The count given to items
    // must stay grouped.size, or the index goes out of range.
    val itemContent = ShoppingCartItemContent(grouped, coroutineScope, db)

    DubaiAppTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("سبد خرید") },
                    navigationIcon = {
                        IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                        }
                    }
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(12.dp)) {
                if (grouped.isEmpty()) {
                    Text("سبد خرید خالی است", modifier = Modifier.padding(16.dp))
                }
                // weight(1f) gives the list only the space left over, which keeps the count, the
                // total and the button visible below it.
                LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(grouped.size) { index -> itemContent(this, index) }
                }
                // This count comes from the separate collection, not from orders.value.
                Text("تعداد اقلام: ${totalCartItems.value}")
                Text("مبلغ کل: $totalPrice تومان", fontWeight = FontWeight.Bold)
                // With no rows, the click returns before anything is sent. The header takes
                // restaurant, invoice number and date from the first row only, while the lines
                // list every row. The send runs on the screen's coroutine scope, so it is
                // cancelled if the screen leaves composition.
                Button(
                    onClick = {
                        val firstOrder = orders.value.firstOrNull() ?: return@Button
                        val invoiceText = buildString {
                            appendLine("سفارش جدید از ${firstOrder.restaurantName}")
                            appendLine("شماره فاکتور: ${firstOrder.invoiceNumber}")
                            appendLine("تاریخ: ${firstOrder.orderCustomDate} ${firstOrder.orderCustomTime}")
                            orders.value.forEach { appendLine("${it.name} × ${it.quantity} = ${it.totalPrice}") }
                            // This is the total computed during the last composition; it is not
                            // recomputed at click time.
                            append("مبلغ کل: $totalPrice تومان")
                        }
                        coroutineScope.launch { sendOrderToChat(orders, context, firstOrder, invoiceText, db) }
                    },
                    enabled = grouped.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("ارسال سفارش") }
            }
        }
    }
}

/** One restaurant's rows in the cart, each with its quantity buttons and a delete button. */
@Composable
fun RestaurantOrderCard(
    restaurantName: String,
    orders: List<OrderEntity>,
    onDeleteClick: (OrderEntity) -> Unit,
    onQuantityChange: (OrderEntity, Int) -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(restaurantName, fontWeight = FontWeight.Bold)
            orders.forEach { order ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(order.name)
                        Text(order.totalPrice)
                    }
                    // At quantity 1 the minus button does nothing, so a row is removed only with
                    // delete.
                    IconButton(onClick = { if (order.quantity > 1) onQuantityChange(order, order.quantity - 1) }) {
                        Icon(Icons.Default.Remove, contentDescription = "کم کردن ${order.name}")
                    }
                    Text("${order.quantity}")
                    // There is no upper limit; each tap adds one.
                    IconButton(onClick = { onQuantityChange(order, order.quantity + 1) }) {
                        Icon(Icons.Default.Add, contentDescription = "افزودن ${order.name}")
                    }
                    IconButton(onClick = { onDeleteClick(order) }) {
                        Icon(Icons.Default.Delete, contentDescription = "حذف ${order.name}")
                    }
                }
            }
        }
    }
}

/** Delete handler of a cart row. */
fun itemClickHandler(coroutineScope: CoroutineScope, db: AppDatabase): (OrderEntity) -> Unit =
    OrderDeleter(coroutineScope, db)

/** Quantity handler of a cart row: the row is stored with the new quantity and its total. */
fun itemActionHandler(coroutineScope: CoroutineScope, db: AppDatabase): (OrderEntity, Int) -> Unit {
    val update = OrderUpdateHandler(coroutineScope, db)
    return { order, quantity ->
        val unit = order.price.replace(" تومان", "").replace(",", "").toLongOrNull() ?: 0L
        // For example, a price of "12,000" plus the suffix at quantity 3 gives a unit of 12000 and
        // a stored total of "36000" plus the suffix. The new total has no commas, and the sums
        // still parse it.
        update(order.copy(quantity = quantity, totalPrice = "${quantity * unit} تومان"), quantity)
    }
}

/** A new invoice number: the time in milliseconds and four random digits. */
fun generateInvoiceNumber(): String =
    "${System.currentTimeMillis()}${(1000..9999).random()}"
