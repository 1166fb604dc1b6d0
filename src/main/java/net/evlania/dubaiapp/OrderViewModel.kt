/*
 * Fetches orders for the tracking screen and turns the server's JSON into OrderInfo objects. A
 * lookup passes either an invoice number or a mobile to getOrderInfo, with the other left empty.
 * The state goes to Loading, then to Success with the parsed list, or to Error when the request or
 * the parsing throws. parseOrders reads its fields leniently, so a missing key becomes an empty
 * string, zero, false or null.
 */
package net.evlania.dubaiapp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.model.DeliveryStatus
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.data.model.OrderItem
import net.evlania.dubaiapp.data.model.PaymentStatus
import net.evlania.dubaiapp.network.getOrderInfo
import org.json.JSONObject

/** The orders of the tracking screen, fetched from get_order_info by mobile or by invoice number. */
class OrderViewModel : ViewModel() {
    /**
     * Stays Initial until the first lookup is made.
     */
    private val _orderState = MutableStateFlow<OrderState>(OrderState.Initial)
    val orderState: StateFlow<OrderState> = _orderState

    fun getOrdersByMobile(mobile: String) = load("", mobile)

    fun getOrderByInvoice(invoiceNumber: String) = load(invoiceNumber, "")

    private fun load(invoiceNumber: String, mobile: String) {
        viewModelScope.launch {
            // Loading is set before the request, so the screen can show progress; overlapping
            // lookups each write their own result, and the last one to finish stays.
            _orderState.value = OrderState.Loading
            _orderState.value = try {
                OrderState.Success(parseOrders(getOrderInfo(invoiceNumber, mobile)))
            } catch (e: Exception) {
                // An exception without a message gives an Error with an empty string.
                OrderState.Error(e.message ?: "")
            }
        }
    }
}

/** The "orders" array of a get_order_info answer. */
fun parseOrders(response: String): List<OrderInfo> {
    // A response without an "orders" array gives an empty list, while text that is not a JSON
    // object throws, and load turns that into Error.
    val arr = JSONObject(response).optJSONArray("orders") ?: return emptyList()
    return (0 until arr.length()).map { i ->
        val o = arr.getJSONObject(i)
        // A missing key gives "" here, not null.
        fun s(k: String) = o.optString(k, "")
        val items = o.optJSONArray("items")
        // A missing status object is replaced by an empty one, so all of its fields fall back to
        // their defaults.
        val d = o.optJSONObject("deliveryStatus") ?: JSONObject()
        val p = o.optJSONObject("paymentStatus") ?: JSONObject()
        // Gives null both for an absent key and for an explicit JSON null, unlike s, which gives
        // "".
        fun JSONObject.n(k: String): String? = if (isNull(k)) null else optString(k)
        // Both locations and the sixth DeliveryStatus value are always null here, whatever the
        // response holds.
        OrderInfo(
            invoiceNumber = s("invoiceNumber"), restaurantName = s("restaurantName"),
            restaurantUniqueId = s("restaurantUniqueId"), restaurantType = s("restaurantType"),
            restaurantAddress = s("restaurantAddress"), restaurantPhone = s("restaurantPhone"),
            restaurantMobile = s("restaurantMobile"), restaurantLocation = null,
            customerUsername = s("customerUsername"), customerMobile = s("customerMobile"),
            customerAddress = s("customerAddress"), customerLocation = null,
            senderUsername = s("senderUsername"), senderMobile = s("senderMobile"),
            orderDate = s("orderDate"), orderTime = s("orderTime"), orderStatus = s("orderStatus"),
            businessType = s("businessType"),
            items = (0 until (items?.length() ?: 0)).map { j ->
                val it = items!!.getJSONObject(j)
                // A missing item field gives "" for text and 0 for quantity.
                OrderItem(it.optString("name"), it.optInt("quantity"), it.optString("price"),
                    it.optString("totalPrice"), it.optString("category"), it.optString("description"))
            },
            totalAmount = s("totalAmount"),
            deliveryStatus = DeliveryStatus(d.optString("status"), d.n("confirmed_at"), d.n("rejected_at"),
                d.n("pickedUpAt"), d.n("deliveredAt"), null, d.n("trackingCode"), d.n("estimatedDeliveryTime"),
                d.n("actualDeliveryTime"), d.n("deliveryNotes"), d.optInt("deliveryAttempts"),
                d.optBoolean("isReturned"), d.n("returnReason")),
            paymentStatus = PaymentStatus(p.optString("status"), p.n("method"), p.n("transactionId"),
                p.n("paidAmount"), p.n("paidAt"))
        )
    }
}
