// Stand-in for the app's back-end server, used by the tests and the start command: the orders
// area's routes. An order is the zip (order.json inside) that the cart uploads in chunks
// (init_order_upload, check_order_upload_status, upload_order_chunk: sha1 per chunk, sha256 of the
// whole checked); once whole it is unzipped and kept as an order of the buyer (the uploader) with
// the seller (the receiver). get_order_info lists them by invoice_number or by mobile (buyer or
// seller); command_order records the seller's CONFIRM / REJECT (with return_reason) / PICKUP.
// No payment is ever marked done here: paymentStatus stays "pending".
package stubs.server

import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

internal object OrderRoutes {

    private class Upload(val fileName: String, val senderUsername: String, val senderMobile: String,
                         val receiverUsername: String, val receiverMobile: String, val businessType: String,
                         val totalSize: Long, val totalChunks: Int, val expectedSha256: String) {
        val chunks = sortedMapOf<Int, ByteArray>()
    }

    /** One uploaded order: the order.json fields, plus what the seller has done with it. */
    class StoredOrder(val json: JSONObject, val buyerUsername: String, val buyerMobile: String,
                      val sellerUsername: String, val sellerMobile: String, val businessType: String) {
        var status = "pending"
        var confirmedAt: String? = null
        var rejectedAt: String? = null
        var pickedUpAt: String? = null
        var returnReason: String? = null
        val invoice get() = json.optString("invoiceNumber")
    }

    private val uploads = HashMap<String, Upload>()
    private val orders = ArrayList<StoredOrder>()

    @Synchronized fun clear() { uploads.clear(); orders.clear() }

    /** Orders received so far, for the test that plays the seller. */
    @Synchronized fun storedOrders(): List<StoredOrder> = orders.toList()

    @Synchronized fun add(order: StoredOrder) { orders.removeAll { it.invoice == order.invoice }; orders += order }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        return when (url.encodedPath) {
            "/api/init_order_upload" -> if (req.method == "POST") init(req) else null
            "/api/check_order_upload_status" -> status(req)
            "/api/upload_order_chunk" -> if (req.method == "POST") chunk(req) else null
            "/api/get_order_info" -> orderInfo(url.queryParameter("invoice_number"), url.queryParameter("mobile"))
            "/api/command_order" -> if (req.method == "POST") command(req) else null
            else -> null
        }
    }

    private fun hex(alg: String, bytes: ByteArray) =
        MessageDigest.getInstance(alg).digest(bytes).joinToString("") { "%02x".format(it) }

    private fun init(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        fun s(k: String) = b[k]?.jsonPrimitive?.contentOrNull ?: ""
        fun l(k: String) = b[k]?.jsonPrimitive?.longOrNull ?: 0L
        if (s("fileName").isBlank() || l("totalSize") <= 0 || l("totalChunks") <= 0) return RestRoutes.json(400) { put("success", false) }
        synchronized(this) {
            val old = uploads[s("fileName")]
            if (old == null || old.expectedSha256 != s("expectedSha256")) {
                uploads[s("fileName")] = Upload(s("fileName"), s("senderUsername"), s("senderMobile"), s("receiverUsername"),
                    s("receiverMobile"), s("businessType"), l("totalSize"), l("totalChunks").toInt(), s("expectedSha256"))
            }
        }
        return RestRoutes.json { put("success", true) }
    }

    private fun status(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val up = synchronized(this) { uploads[req.requestUrl!!.queryParameter("fileName") ?: ""] }
        return RestRoutes.json {
            put("exists", up != null)
            put("receivedChunks", JsonArray(synchronized(this@OrderRoutes) { up?.chunks?.keys?.map { JsonPrimitive(it) } ?: emptyList() }))
        }
    }

    private fun chunk(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val boundary = req.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val f = HashMap<String, String>(); var data: ByteArray? = null
        if (boundary.isNotEmpty()) MultipartReader(req.body, boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val bytes = part.body.readByteArray()
                if (cd.contains("filename=")) data = bytes
                else f[Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""] = String(bytes, Charsets.UTF_8)
            }
        }
        val bytes = data ?: return RestRoutes.json(400) { put("success", false); put("message", "chunk missing") }
        if (hex("SHA-1", bytes) != f["checksum"]) return RestRoutes.json(400) { put("success", false); put("message", "checksum mismatch") }
        synchronized(this) {
            val up = uploads[f["fileName"] ?: ""] ?: return RestRoutes.json(400) { put("success", false); put("message", "no init") }
            val idx = f["chunkIndex"]?.toIntOrNull() ?: -1
            if (idx !in 0 until up.totalChunks) return RestRoutes.json(400) { put("success", false) }
            up.chunks[idx] = bytes
            if (up.chunks.size < up.totalChunks) return RestRoutes.json { put("success", true); put("complete", false) }
            val whole = up.chunks.values.fold(ByteArray(0)) { a, c -> a + c }
            uploads.remove(up.fileName)
            if (whole.size.toLong() != up.totalSize || hex("SHA-256", whole) != up.expectedSha256) {
                return RestRoutes.json(400) { put("success", false); put("message", "sha256 mismatch") }
            }
            val json = unzipOrderJson(whole) ?: return RestRoutes.json(400) { put("success", false); put("message", "no order.json") }
            orders.removeAll { it.invoice == json.optString("invoiceNumber") }
            orders += StoredOrder(json, up.senderUsername, up.senderMobile, up.receiverUsername, up.receiverMobile, up.businessType)
            return RestRoutes.json { put("success", true); put("complete", true) }
        }
    }

    private fun unzipOrderJson(zip: ByteArray): JSONObject? = ZipInputStream(ByteArrayInputStream(zip)).use { z ->
        while (true) {
            val e = z.nextEntry ?: return null
            if (e.name == "order.json") return JSONObject(String(z.readBytes(), Charsets.UTF_8))
        }
        @Suppress("UNREACHABLE_CODE") null
    }

    private fun orderInfo(invoice: String?, mobile: String?): MockResponse {
        val list = synchronized(this) {
            when {
                !invoice.isNullOrEmpty() -> orders.filter { it.invoice == invoice }
                !mobile.isNullOrEmpty() -> orders.filter { it.buyerMobile == mobile || it.sellerMobile == mobile }
                else -> return RestRoutes.json(400) { put("success", false) }
            }
        }
        return RestRoutes.json {
            put("success", true)
            put("orders", JsonArray(list.reversed().map { toJson(it) }))
        }
    }

    private fun toJson(o: StoredOrder): JsonObject = synchronized(this) {
        val j = o.json
        buildJsonObject {
            for (k in listOf("invoiceNumber", "restaurantName", "restaurantUniqueId", "restaurantAddress", "restaurantPhone",
                    "restaurantMobile", "orderDate", "orderTime", "totalAmount")) put(k, j.optString(k))
            put("restaurantType", o.businessType); put("businessType", o.businessType)
            put("customerUsername", o.buyerUsername); put("customerMobile", o.buyerMobile)
            put("customerAddress", j.optString("customerAddress"))
            put("senderUsername", o.sellerUsername); put("senderMobile", o.sellerMobile)
            put("orderStatus", o.status)
            val items = j.optJSONArray("items")
            put("items", JsonArray((0 until (items?.length() ?: 0)).map { i ->
                val it = items!!.getJSONObject(i)
                buildJsonObject {
                    put("name", it.optString("name")); put("quantity", it.optInt("quantity")); put("price", it.optString("price"))
                    put("totalPrice", it.optString("totalPrice")); put("category", it.optString("category"))
                    put("description", it.optString("description"))
                }
            }))
            put("deliveryStatus", buildJsonObject {
                put("status", o.status); put("confirmed_at", o.confirmedAt); put("rejected_at", o.rejectedAt)
                put("pickedUpAt", o.pickedUpAt); put("isReturned", o.status == "REJECT"); put("returnReason", o.returnReason)
            })
            put("paymentStatus", buildJsonObject { put("status", "pending") })
        }
    }

    private fun command(req: RecordedRequest): MockResponse {
        val b = RestRoutes.body(req)
        val invoice = b["invoice_number"]?.jsonPrimitive?.contentOrNull ?: ""
        val status = b["status"]?.jsonPrimitive?.contentOrNull ?: ""
        if (status !in setOf("CONFIRM", "REJECT", "PICKUP")) return RestRoutes.json(400) { put("success", false) }
        synchronized(this) {
            val o = orders.firstOrNull { it.invoice == invoice } ?: return RestRoutes.notFound()
            val now = java.time.Instant.now().toString()
            o.status = status
            when (status) {
                "CONFIRM" -> o.confirmedAt = now
                "REJECT" -> { o.rejectedAt = now; o.returnReason = b["return_reason"]?.jsonPrimitive?.contentOrNull }
                "PICKUP" -> o.pickedUpAt = now
            }
        }
        return RestRoutes.json { put("success", true) }
    }
}

/** Seed for tests: an order that [buyerMobile] sent to [sellerMobile], as its order.json would carry it. */
fun StandInServer.putOrder(invoice: String, restaurantName: String, buyerMobile: String, sellerMobile: String,
                           itemName: String, quantity: Int, price: Long) {
    val json = JSONObject().apply {
        put("invoiceNumber", invoice); put("restaurantName", restaurantName); put("restaurantUniqueId", "r-$invoice")
        put("restaurantMobile", sellerMobile); put("orderDate", "1405-09-25"); put("orderTime", "12:00:00")
        put("totalAmount", "${quantity * price} تومان")
        put("items", org.json.JSONArray().put(JSONObject().apply {
            put("name", itemName); put("quantity", quantity); put("price", "$price تومان"); put("totalPrice", "${quantity * price} تومان")
        }))
    }
    synchronized(OrderRoutes) { OrderRoutes.add(OrderRoutes.StoredOrder(json, "buyer", buyerMobile, "seller", sellerMobile, "restaurant")) }
}
