/*
 * Tests ShoppingCartActivity against Room and StandInServer. cartWithPizza calls AddToCartAction
 * twice for the same item, with quantities 2 then 1, and waits until they merge into one row of 3
 * at 120,000 each. The tests then check the totals and the minus and remove buttons. They also
 * check that insertOrder for a subscription plan opens the cart showing the plan, and that
 * checkout uploads the order and opens ChatActivity with the seller. Before a cart is built, every
 * order already in that database is deleted, so earlier rows cannot change the totals.
 */
package net.evlania.dubaiapp.orders

import net.evlania.dubaiapp.idleUntil
import net.evlania.dubaiapp.waitUntil
import net.evlania.dubaiapp.signedIn
import android.app.Application
import android.content.Intent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.AddToCartAction
import net.evlania.dubaiapp.ChatActivity
import net.evlania.dubaiapp.FoodItem
import net.evlania.dubaiapp.RestaurantInfo
import net.evlania.dubaiapp.ShoppingCartActivity
import net.evlania.dubaiapp.insertOrder
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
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
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class CartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * me is the buyer whose database and token are used. seller is the mobile placed in
     * RestaurantInfo and later expected as the chat partner and as the stored order's seller.
     */
    private val me = "9123000001"
    private val seller = "9124000002"

    @After fun stop() = StandInServer.shutdown()

    /** Signed in, and a pizza picked twice (2 then 1 units) from one restaurant's menu. */
    private fun cartWithPizza(): AppDatabase {
        val db = signedIn(me)
        runBlocking {
            // Empties the order table, so the merge check below sees only this item's row.
            db.orderDao().getAllOrders().first().forEach { db.orderDao().deleteOrder(it) }
        }
        val info = mutableStateOf<RestaurantInfo?>(RestaurantInfo("رستوران نمونه", "دبی", "041", seller, null, "r-1", "seller", seller))
        val pizza = FoodItem(id = "pizza-1", name = "پیتزا", category = "غذا", price = "120,000 تومان", description = "", bitmap = null)
        // The adds run on an IO scope without being awaited, so the test polls Room for their
        // effect.
        val scope = CoroutineScope(Dispatchers.IO)
        // The snackbar host holds each add until its message is dismissed, so none is shown here.
        val quantity = mutableStateOf(2)
        AddToCartAction(scope, db, pizza, SnackbarHostState(), "رستوران نمونه", "", "", "", "restaurant", quantity, info)()
        waitUntil { runBlocking { db.orderDao().getAllOrders().first().isNotEmpty() } }
        // The second add is issued only after the first row exists. It merges into that row, 2 + 1
        // = 3, which singleOrNull confirms by finding exactly one row.
        quantity.value = 1
        AddToCartAction(scope, db, pizza, SnackbarHostState(), "رستوران نمونه", "", "", "", "restaurant", quantity, info)()
        waitUntil { runBlocking { db.orderDao().getAllOrders().first().singleOrNull()?.quantity == 3 } }
        return db
    }

    @Test fun cartShowsMergedItemTotalAndEditsQuantity() {
        val db = cartWithPizza()
        ActivityScenario.launch<ShoppingCartActivity>(Intent(app, ShoppingCartActivity::class.java)).use {
            // 3 × 120000 = 360000. The item count shows the merged quantity.
            compose.onNodeWithText("مبلغ کل: 360000 تومان").assertExists()
            compose.onNodeWithText("تعداد اقلام: 3").assertExists()
            // One unit fewer gives 2 × 120000 = 240000, checked both on screen and in the row's
            // totalPrice.
            compose.onNodeWithContentDescription("کم کردن پیتزا").performClick()
            compose.idleUntil { compose.onAllNodesWithTextCount("مبلغ کل: 240000 تومان") == 1 }
            assertEquals("240000 تومان", runBlocking { db.orderDao().getAllOrders().first().single().totalPrice })
            // Removing the only row leaves the empty-cart message.
            compose.onNodeWithContentDescription("حذف پیتزا").performClick()
            compose.idleUntil { compose.onAllNodesWithTextCount("سبد خرید خالی است") == 1 }
        }
    }

    @Test fun subscriptionPlanGoesToTheCart() {
        StandInServer.start()
        // The profile's token comes from signing in on the server, so the server is started first.
        val db = AppDatabase.getInstance(app, me)
        runBlocking {
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Me", mobile = me, avatarUri = null, token = StandInServer.signIn(me)))
            db.orderDao().getAllOrders().first().forEach { db.orderDao().deleteOrder(it) }
        }
        ActivityScenario.launch<ShoppingCartActivity>(Intent(app, ShoppingCartActivity::class.java)).use { scenario ->
            compose.onNodeWithText("سبد خرید خالی است").assertExists()
            // The plans screen calls it with itself as the context.
            scenario.onActivity { runBlocking { insertOrder("VIP", db, it) } }
            assertEquals(ShoppingCartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            compose.idleUntil { compose.onAllNodesWithTextCount("VIP Subscription") == 1 }
            compose.onNodeWithText("مبلغ کل: 300000 تومان").assertExists()
        }
    }

    @Test fun checkoutUploadsTheOrderAndOpensTheSellersChat() {
        val db = cartWithPizza()
        // The invoice is read before checkout, so the chat extras and the server's stored order
        // can be matched to it.
        val invoice = runBlocking { db.orderDao().getAllOrders().first().single().invoiceNumber }
        ActivityScenario.launch<ShoppingCartActivity>(Intent(app, ShoppingCartActivity::class.java)).use {
            compose.onNodeWithText("ارسال سفارش").performClick()
            var chat: Intent? = null
            // nextStartedActivity stays null until an activity has been started, so the poll ends
            // once the chat intent appears, or after 60 seconds.
            waitUntil(60_000) { chat = shadowOf(app).nextStartedActivity; chat != null }
            assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
            assertEquals(seller, chat!!.getStringExtra("usermobile"))
            assertEquals(invoice, chat!!.getStringExtra("invoiceNumber"))
            assertTrue(chat!!.getStringExtra("description")!!.contains("شماره فاکتور: $invoice"))
            // The server's copy must carry both mobiles, the 360000 total from the cart, and
            // status pending.
            val stored = OrderRoutes.storedOrders().single { it.invoice == invoice }
            assertEquals(me, stored.buyerMobile)
            assertEquals(seller, stored.sellerMobile)
            assertEquals("360000 تومان", stored.json.getString("totalAmount"))
            assertEquals("pending", stored.status)
        }
    }
}

/**
 * Counting nodes instead of asserting lets idleUntil poll until the count is exactly 1.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
