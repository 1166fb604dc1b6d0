/*
 * Shows the signed-in user's orders and lets the seller of each order confirm it, reject it or
 * hand it to the courier. The activity reads the stored profile and asks OrderViewModel for that
 * mobile's orders. It does this once at start and again on every "chat_message_received"
 * broadcast. It then renders OrderTrackingScreenWithProfile with the font scale locked to 1. The
 * screen collects orderState and shows a spinner, an error, an empty message or a keyed list. Each
 * card starts from the server status through stepOf, is then overridden by any row saved in the
 * order-status DAO, and writes back after a handover.
 */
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
import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.network.NetworkService

/**
 * The receiver is registered in onCreate and unregistered in onDestroy, so its lifetime matches
 * this activity instance.
 */
class OrderTrackingActivity : ComponentActivity() {
    /**
     * Through viewModels() the view model is scoped to the activity and survives configuration
     * changes, so a rotation keeps the loaded orderState.
     */
    private val orderViewModel: OrderViewModel by viewModels()
    private lateinit var userProfileDao: UserProfileDao
    /**
     * This is lateinit because it is built in onCreate. onDestroy depends on onCreate having
     * assigned it before calling unregisterReceiver.
     */
    private lateinit var notificationReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userProfileDao = AppDatabase.getInstance(this).userProfileDao()

        // The profile is read again on each broadcast, so a reload always uses the currently
        // stored mobile. When no profile is stored, the broadcast changes nothing.
        notificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // This action string must match the IntentFilter below exactly, or no broadcast
                // will ever pass this check.
                if (intent?.action == "chat_message_received") {
                    // The DAO read runs in a lifecycleScope coroutine, which is cancelled when the
                    // activity is destroyed, so a late reload never outlives the screen.
                    lifecycleScope.launch {
                        val profile = userProfileDao.getUserProfile()
                        if (profile != null) orderViewModel.getOrdersByMobile(profile.mobile)
                    }
                }
            }
        }
        // Because the receiver is exported, a broadcast with this action from any app also
        // triggers a reload.
        registerReceiver(notificationReceiver, IntentFilter("chat_message_received"), Context.RECEIVER_EXPORTED)

        setContent {
            // Keep the current density but ignore the system font size setting
            val fixedDensity = Density(
                density = LocalDensity.current.density,
                fontScale = 1f // Lock font scale to 1:1
            )

            // Every descendant reads the replaced density. For example, with a system font scale
            // of 1.3, 16.sp text renders as 16 dp instead of about 20.8 dp.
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

        // This initial load follows the same path as the receiver. Until the view model leaves
        // Initial or Loading, the screen shows the spinner.
        lifecycleScope.launch {
            val profile = userProfileDao.getUserProfile()
            if (profile != null) orderViewModel.getOrdersByMobile(profile.mobile)
        }
    }

    /**
     * This pairs with the registerReceiver call in onCreate. Skipping it would leak the receiver
     * registration past the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(notificationReceiver)
    }
}

/**
 * The tracking screen: loads the signed-in profile, fetches its orders (fetchOrdersForProfile),
 * lists them (OrderTrackingItem), and from the top bar searches by invoice number, reloads, or
 * clears the stored statuses (clearOrderStatuses).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderTrackingScreenWithProfile(
    orderViewModel: OrderViewModel,
    userProfileDao: UserProfileDao,
    onNavigateBack: () -> Unit
) {
    // The screen's context is used for clearOrderStatuses, which is launched from the top-bar
    // action.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The profile stays null until the LaunchedEffect below finishes. fetchOrdersForProfile is
    // given the holder itself, so it reads whatever value is present at tap time.
    val profileState = remember { mutableStateOf<UserProfileEntity?>(null) }
    val orderState by orderViewModel.orderState.collectAsState()
    val showSearch = remember { mutableStateOf(false) }
    val searchInvoice = remember { mutableStateOf("") }

    // runCatching turns any DAO exception into null, so a failed read leaves the profile unset
    // instead of crashing. The Unit key makes this run once each time the screen enters
    // composition.
    LaunchedEffect(Unit) { profileState.value = runCatching { userProfileDao.getUserProfile() }.getOrNull() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = OrderTrackingActivityComposableSingletons.lambda1026335140,
                navigationIcon = { IconButton(onClick = onNavigateBack, content = OrderTrackingActivityComposableSingletons.lambda1807008508) },
                actions = {
                    IconButton(onClick = { showSearch.value = true }, content = OrderTrackingActivityComposableSingletons.lambda1685425234)
                    IconButton(onClick = { scope.launch { fetchOrdersForProfile(profileState, orderViewModel) } },
                        content = OrderTrackingActivityComposableSingletons.lambda1608486191)
                    IconButton(onClick = {
                        scope.launch {
                            // The clear runs to completion before the fetch in the same coroutine.
                            // This ordering means reloaded cards find no stored row to restore.
                            clearOrderStatuses(context)
                            fetchOrdersForProfile(profileState, orderViewModel)
                        }
                    }, content = OrderTrackingActivityComposableSingletons.lambda479496503)
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Binding orderState to a local val lets each branch smart-cast to read message or
            // orders.
            when (val state = orderState) {
                is OrderState.Initial, is OrderState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                is OrderState.Error -> Text(state.message, modifier = Modifier.align(Alignment.Center))
                is OrderState.Success -> if (state.orders.isEmpty()) {
                    // An empty Success list gets a centred message instead of an empty LazyColumn.
                    Text("سفارشی یافت نشد", modifier = Modifier.align(Alignment.Center))
                } else {
                    // The contentPadding applies inside the scrolling area, and spacedBy puts 8 dp
                    // between cards.
                    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Keying by invoiceNumber lets each item's remembered state follow its
                        // order when the list changes. A duplicate invoice number in one list
                        // would make LazyColumn throw.
                        items(state.orders.size, key = { state.orders[it].invoiceNumber }) { index ->
                            OrderTrackingItem(index, state.orders, profileState)
                        }
                    }
                }
            }
        }
    }

    if (showSearch.value) {
        // The confirm button ignores blank input and only closes the dialog. Other input is
        // trimmed, so " 1234 " searches "1234". searchInvoice is kept, so reopening shows the last
        // text.
        AlertDialog(
            onDismissRequest = { showSearch.value = false },
            title = OrderTrackingActivityComposableSingletons.lambda1779931201,
            text = {
                OutlinedTextField(value = searchInvoice.value, onValueChange = { searchInvoice.value = it },
                    label = OrderTrackingActivityComposableSingletons.lambda962647110, singleLine = true)
            },
            confirmButton = {
                TextButton(onClick = {
                    showSearch.value = false
                    if (searchInvoice.value.isNotBlank()) orderViewModel.getOrderByInvoice(searchInvoice.value.trim())
                }, content = OrderTrackingActivityComposableSingletons.lambda1772548440)
            },
            dismissButton = {
                TextButton(onClick = { showSearch.value = false }, content = OrderTrackingActivityComposableSingletons.lambda1832587366)
            }
        )
    }
}

/**
 * One order: its invoice, seller, items, total and current step (restored from order_status). The
 * seller (the signed-in mobile is the order's seller) confirms, rejects with a reason, or hands the
 * order to the courier; a tap opens OrderDetailActivity.
 */
@Composable
fun SingleOrderTrackingCard(order: OrderInfo, profile: UserProfileEntity?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val orderStatusDao = remember { AppDatabase.getInstance(context).orderStatusDao() }
    // The step starts from the server status through stepOf. The LaunchedEffect below replaces it
    // when a stored row exists.
    val currentStep = remember { mutableStateOf(stepOf(order.deliveryStatus.status)) }
    val currentProgress = remember { mutableStateOf(0f) }
    val elapsedTimeInStep = remember { mutableStateOf(0) }
    val isTimerRunning = remember { mutableStateOf(false) }
    // Confirm and reject stay enabled only while the server status is none of CONFIRM, REJECT or
    // PICKUP. Both share this starting value.
    val isConfirmButtonEnabled = remember { mutableStateOf(order.deliveryStatus.status !in setOf("CONFIRM", "REJECT", "PICKUP")) }
    val isRejectButtonEnabled = remember { mutableStateOf(isConfirmButtonEnabled.value) }
    // The handover button starts enabled only when the server already reports CONFIRM.
    val isPickupEnabled = remember { mutableStateOf(order.deliveryStatus.status == "CONFIRM") }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val showRejectDialog = remember { mutableStateOf(false) }
    val rejectReason = remember { mutableStateOf("") }
    // The action row is shown only when the signed-in mobile equals the order's senderMobile. A
    // null profile hides it.
    val isSeller = profile != null && profile.mobile == order.senderMobile

    // A stored row wins over the server status for all seven fields. With no row, the defaults
    // computed above stay. The effect reruns if the card's invoice number changes.
    LaunchedEffect(order.invoiceNumber) {
        orderStatusDao.getOrderStatus(order.invoiceNumber)?.let {
            currentStep.value = it.currentStep
            currentProgress.value = it.currentProgress
            isConfirmButtonEnabled.value = it.isConfirmEnabled
            isRejectButtonEnabled.value = it.isRejectEnabled
            isPickupEnabled.value = it.isPickupEnabled
            isTimerRunning.value = it.isTimerRunning
            elapsedTimeInStep.value = it.elapsedTimeInStep
        }
    }

    // A tap anywhere on the card opens the detail screen with the whole OrderInfo as the
    // "order_info" extra.
    Card(modifier = Modifier.fillMaxWidth().clickable {
        context.startActivity(Intent(context, OrderDetailActivity::class.java).putExtra("order_info", order))
    }) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("شماره فاکتور: ${order.invoiceNumber}", fontWeight = FontWeight.Bold)
            Text(order.restaurantName)
            Text("${order.orderDate} ${order.orderTime}")
            order.items.forEach { Text("${it.name} × ${it.quantity}") }
            Text("مبلغ کل: ${order.totalAmount}")
            Text("وضعیت: ${currentStep.value}")
            if (isSeller) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { showConfirmDialog.value = true }, enabled = isConfirmButtonEnabled.value,
                        content = OrderTrackingActivityComposableSingletons.lambda505468651)
                    Button(onClick = { showRejectDialog.value = true }, enabled = isRejectButtonEnabled.value,
                        content = OrderTrackingActivityComposableSingletons.lambda1529417638)
                    Button(onClick = {
                        scope.launch {
                            // Local state and storage change only when commandOrder returns true.
                            // On false, the error is shown and the button stays enabled, so the
                            // seller can retry.
                            if (NetworkService.commandOrder(order.invoiceNumber, "PICKUP", null)) {
                                currentStep.value = "تحویل پیک"
                                currentProgress.value = 1f
                                isPickupEnabled.value = false
                                isTimerRunning.value = false
                                // Progress 1 is persisted with the four flags off, so a later
                                // restore shows this card as handed over rather than taking the
                                // server status.
                                orderStatusDao.updateOrderStatus(order.invoiceNumber, currentStep.value, 1f,
                                    false, false, false, false, elapsedTimeInStep.value)
                            } else showSendOrderError(context)
                        }
                    }, enabled = isPickupEnabled.value, content = OrderTrackingActivityComposableSingletons.lambda1532110205)
                }
            }
        }
    }

    if (showConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showConfirmDialog.value = false },
            title = OrderTrackingActivityComposableSingletons.lambda1137368238,
            text = OrderTrackingActivityComposableSingletons.lambda414077805,
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // confirmOrder receives the state holders and updates them itself.
                        // Enabling the handover runs after it returns, in the same coroutine.
                        confirmOrder(order, context, 1800, currentStep, elapsedTimeInStep, isTimerRunning,
                            isRejectButtonEnabled, isConfirmButtonEnabled, showConfirmDialog)
                        isPickupEnabled.value = true
                    }
                }, content = OrderTrackingActivityComposableSingletons.lambda758855230)
            },
            dismissButton = {
                TextButton(onClick = { showConfirmDialog.value = false }, content = OrderTrackingActivityComposableSingletons.lambda1167890291)
            }
        )
    }

    // The submit button stays disabled while the reason is blank, including whitespace only. So
    // rejectOrder is only started with a non-blank reason.
    if (showRejectDialog.value) {
        AlertDialog(
            onDismissRequest = { showRejectDialog.value = false },
            title = OrderTrackingActivityComposableSingletons.lambda958837975,
            text = {
                OutlinedTextField(value = rejectReason.value, onValueChange = { rejectReason.value = it },
                    placeholder = OrderTrackingActivityComposableSingletons.lambda1098536124)
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // rejectOrder gets the DAO, the reason and every holder it may change,
                        // including the dialog flag it can close.
                        rejectOrder(order, orderStatusDao, context, rejectReason, currentProgress, currentStep,
                            isTimerRunning, isRejectButtonEnabled, isConfirmButtonEnabled, showRejectDialog)
                    }
                }, enabled = rejectReason.value.isNotBlank(), content = OrderTrackingActivityComposableSingletons.lambda472893691)
            },
            dismissButton = {
                TextButton(onClick = { showRejectDialog.value = false }, content = OrderTrackingActivityComposableSingletons.lambda1396858076)
            }
        )
    }
}

/** The step shown for the server's delivery status, before any status is stored here. */
private fun stepOf(status: String): String = when (status) {
    "CONFIRM" -> "تایید شده"
    "REJECT" -> "رد شده"
    "PICKUP" -> "تحویل پیک"
    else -> "در انتظار تایید"
}
