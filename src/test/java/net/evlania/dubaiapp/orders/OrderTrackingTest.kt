/*
 * Runs Robolectric Compose tests of OrderTrackingActivity and OrderDetailActivity against
 * StandInServer. Each test signs in as the seller or the buyer, seeds orders with putOrder, then
 * taps through confirm, courier handover, reject, reload and search. After each step it checks the
 * screen text, the order as OrderRoutes stores it, and the local Room tables for order status and
 * chat messages. signedIn must run before any putOrder, because it clears the local order statuses
 * and OrderRoutes, and the @After hook shuts the server down after every test.
 */
package net.evlania.dubaiapp.orders

import net.evlania.dubaiapp.idleUntil
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import net.evlania.dubaiapp.OrderDetailActivity
import net.evlania.dubaiapp.OrderTrackingActivity
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.OrderRoutes
import stubs.server.StandInServer
import stubs.server.putOrder

@RunWith(RobolectricTestRunner::class)
class OrderTrackingTest {
    /**
     * This is an empty rule because ActivityScenario launches each activity, so the rule only
     * gives access to the Compose tree.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val buyer = "9125000001"
    private val seller = "9126000002"

    @After fun stop() = StandInServer.shutdown()

    /**
     * The second argument is built from the mobile as "U" plus the number, so seller and buyer get
     * distinct values.
     */
    private fun signedIn(mobile: String): AppDatabase = net.evlania.dubaiapp.signedIn(mobile, "U$mobile").also {
        runBlocking { it.orderStatusDao().deleteAllOrderStatus(); OrderRoutes.clear() }
    }

    /**
     * Each poll idles the main looper, so posted callbacks such as network results and broadcasts
     * run between checks. The substring match finds the text inside a longer label, and more than
     * 60 s without it fails the test.
     */
    private fun shown(text: String) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun launch() = ActivityScenario.launch<OrderTrackingActivity>(Intent(app, OrderTrackingActivity::class.java))

    @Test fun sellerConfirmsThenHandsToCourier() {
        val db = signedIn(seller)
        StandInServer.putOrder("INV-100", "رستوران نمونه", buyer, seller, "کباب", 2, 50_000)
        launch().use {
            shown("شماره فاکتور: INV-100")
            compose.onNodeWithText("تایید").performClick()
            compose.onNodeWithText("آیا از تایید این سفارش اطمینان دارید؟").assertExists()
            compose.onNodeWithText("بله").performClick()
            shown("وضعیت: تایید شده")
            // The server copy must say CONFIRM and the local status row must say "تایید شده", so
            // the test checks both the server and the database.
            assertEquals("CONFIRM", OrderRoutes.storedOrders().single { it.invoice == "INV-100" }.status)
            val stored = runBlocking { db.orderStatusDao().getOrderStatus("INV-100") }!!
            assertEquals("تایید شده", stored.currentStep)
            // The chat message is written asynchronously after the confirm, so the test polls the
            // message table for one that names the invoice.
            compose.idleUntil { runBlocking { db.chatMessageDao().getAllMessagesForBackup() }.any { it.message.contains("INV-100") && it.message.contains("تایید شد") } }
            compose.onNodeWithText("تحویل پیک").performClick()
            shown("وضعیت: تحویل پیک")
            assertEquals("PICKUP", OrderRoutes.storedOrders().single { it.invoice == "INV-100" }.status)
        }
    }

    @Test fun sellerRejectsWithReasonWrittenIntoTheChat() {
        val db = signedIn(seller)
        StandInServer.putOrder("INV-200", "رستوران نمونه", buyer, seller, "کباب", 1, 50_000)
        launch().use {
            shown("شماره فاکتور: INV-200")
            compose.onNodeWithText("رد").performClick()
            compose.onNodeWithText("علت رد سفارش").assertExists()
            compose.onNodeWithText("دلیل رد کردن سفارش را بنویسید").performTextInput("مواد تمام شده")
            // The dialog's button has the same text "تایید" as the card's confirm button, so the
            // last matching node is taken as the dialog's.
            compose.onAllNodesWithText("تایید").onLast().performClick()
            shown("وضعیت: رد شده")
            val o = OrderRoutes.storedOrders().single { it.invoice == "INV-200" }
            assertEquals("REJECT", o.status)
            assertEquals("مواد تمام شده", o.returnReason)
            compose.idleUntil { runBlocking { db.chatMessageDao().getAllMessagesForBackup() }.any { it.message.contains("دلیل: مواد تمام شده") } }
        }
    }

    /**
     * The list starts empty, and the order is seeded only after launch, so just the
     * "chat_message_received" broadcast can make it appear.
     */
    @Test fun buyerListReloadsOnChatMessageAndOpensDetail() {
        signedIn(buyer)
        launch().use {
            shown("سفارشی یافت نشد")
            StandInServer.putOrder("INV-300", "رستوران نمونه", buyer, seller, "کباب", 3, 10_000)
            app.sendBroadcast(Intent("chat_message_received"))
            shown("شماره فاکتور: INV-300")
            // The buyer has no seller buttons.
            assertTrue(compose.onAllNodes(hasText("تحویل پیک")).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("شماره فاکتور: INV-300").performClick()
            // Under Robolectric the click only records the started intent, so the test checks its
            // target and launches the detail screen itself.
            val detail = shadowOf(app).nextStartedActivity
            assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
            // The status is changed on the server before the detail opens, so "CONFIRM" on screen
            // shows that the detail reads the server, not the list's copy.
            OrderRoutes.storedOrders().single { it.invoice == "INV-300" }.status = "CONFIRM"
            ActivityScenario.launch<OrderDetailActivity>(detail).use {
                shown("وضعیت ارسال: CONFIRM")
                shown("وضعیت پرداخت: pending")
                // 3 items at 10_000 each gives the line total of 30000.
                shown("کباب × 3 = 30000 تومان")
            }
        }
    }

    @Test fun searchByInvoiceNumberShowsOnlyThatOrder() {
        signedIn(seller)
        StandInServer.putOrder("INV-401", "رستوران نمونه", buyer, seller, "کباب", 1, 1_000)
        StandInServer.putOrder("INV-402", "رستوران نمونه", buyer, seller, "جوجه", 1, 1_000)
        launch().use {
            // The test waits for INV-402 before searching, so the list is known to be loaded with
            // both orders.
            shown("شماره فاکتور: INV-402")
            compose.onNodeWithContentDescription("جستجو با شماره فاکتور").performClick()
            compose.onNodeWithText("شماره فاکتور").performTextInput("INV-401")
            compose.onNodeWithText("جستجو").performClick()
            // The test waits for INV-402 to vanish before looking for INV-401, so the check tests
            // the filtered list and not the full one still on screen.
            compose.idleUntil { compose.onAllNodes(hasText("شماره فاکتور: INV-402")).fetchSemanticsNodes().isEmpty() }
            shown("شماره فاکتور: INV-401")
        }
    }
}
