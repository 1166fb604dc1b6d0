/*
 * Covers the restaurant menu flow from EntertainmentDetailActivity into MenuActivity and on to the
 * cart, against StandInServer. A menu archive with one item and its picture is registered under
 * the stem that ends the ad's file name. The detail screen's menu button must download it and
 * start MenuActivity, while an ad without an archive gets a toast and the button comes back
 * enabled. Signed in as the owner, the third test adds three pizzas to Room and edits the item's
 * price through the form. It then checks that the cart keeps the total from the moment of adding.
 * The local waitUntil idles the main looper between checks.
 */
package net.evlania.dubaiapp.orders

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.ContactInfoParcel
import net.evlania.dubaiapp.EntertainmentDetailActivity
import net.evlania.dubaiapp.EntertainmentItemParcel
import net.evlania.dubaiapp.LocationParcel
import net.evlania.dubaiapp.MenuActivity
import net.evlania.dubaiapp.ShoppingCartActivity
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addMenu
import stubs.server.clearDirectory
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val owner = "9125000003"
    /**
     * The menu JSON holds restaurant fields with uniqueId u7 and the owner's mobile, plus one item
     * whose image pizza.jpg is packed beside it in the archive.
     */
    private val menu = """{"restaurant":{"name":"رستوران دریا","address":"دبی","phone":"041","mobile":"$owner","uniqueId":"u7","username":"owner","usermobile":"$owner"},
        "items":[{"id":"pizza-7","name":"پیتزا","category":"غذا","price":"120,000 تومان","description":"پنیر","image":"pizza.jpg"}]}"""

    /** Waits running the main looper, where downloadMenu's Dispatchers.Main steps are posted. */
    private fun waitUntil(check: () -> Boolean) {
        // Unlike a plain poll, this one throws AssertionError after 60 seconds, so a missed step
        // fails the test.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    /**
     * Also clears the directory filled by addMenu, so one test's archive is not seen by the next.
     */
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory() }

    private fun signedIn(mobile: String): AppDatabase {
        // The token comes from the server's signIn, so every test starts the server before calling
        // this.
        val db = AppDatabase.getInstance(app, mobile)
        runBlocking {
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "کاربر", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile)))
            db.orderDao().getAllOrders().first().forEach { db.orderDao().deleteOrder(it) }
        }
        return db
    }

    /** The detail screen's intent as EntertainmentCardTapHandler builds it, for a legacy ad's data file. */
    private fun detail(stem: String) = Intent(app, EntertainmentDetailActivity::class.java).putExtra("entertainment", EntertainmentItemParcel(
        title = "رستوران دریا", description = "غذای دریایی", imagePaths = emptyList(), category = "رستوران",
        contact = ContactInfoParcel("دبی", "", "", "", "", ""), location = LocationParcel(25.2, 55.3),
        fileName = "Dubai\\رستوران\\${owner}_ali\\u7\\${stem}_data.zip", usermobile = owner))

    /** The menu button downloads the ad's menu archive and opens it in MenuActivity. */
    private fun openMenu(): Intent {
        // The archive is stored under this category and stem. detail with the u7 stem finds it,
        // while the no-menu test passes a u8 stem that has none.
        StandInServer.addMenu("رستوران", "${owner}_ali_u7", menu, mapOf("pizza.jpg" to png()))
        ActivityScenario.launch<EntertainmentDetailActivity>(detail("${owner}_ali_u7")).use {
            compose.onNodeWithText("منو").performClick()
            var next: Intent? = null
            // Returns the intent without launching it, so each caller starts MenuActivity itself.
            waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
            return next!!
        }
    }

    @Test fun menuButtonDownloadsTheMenuAndOpensIt() {
        StandInServer.start()
        signedIn("9121111111")
        val intent = openMenu()
        assertEquals(MenuActivity::class.java.name, intent.component!!.className)
        // The restaurantId extra equals the stem from the ad's file name.
        assertEquals("${owner}_ali_u7", intent.getStringExtra("restaurantId"))
        ActivityScenario.launch<MenuActivity>(intent).use {
            compose.onNodeWithText("پیتزا").assertExists()
            compose.onNodeWithText("120,000 تومان").assertExists()
            // The picture from the archive is found by its content description.
            compose.onNodeWithContentDescription("پیتزا").assertExists() // its picture from the archive
        }
    }

    @Test fun aRestaurantWithoutAMenuGetsTheNoMenuToast() {
        StandInServer.start()
        signedIn("9121111111")
        ActivityScenario.launch<EntertainmentDetailActivity>(detail("${owner}_ali_u8")).use {
            compose.onNodeWithText("منو").performClick()
            // After the toast, the test also waits for the menu button to become enabled again.
            waitUntil { ShadowToast.getTextOfLatestToast() == "این رستوران در حال حاضر منو ندارد" }
            waitUntil { runCatching { compose.onNodeWithText("منو").assertIsEnabled() }.isSuccess }
        }
    }

    /** Picks 3 pizzas into the cart (Room), the owner edits the item, and the cart shows the total. */
    @Test fun pickQuantityAddToCartEditAndSeeTheTotal() {
        StandInServer.start()
        // Signed in as the mobile listed in the menu's restaurant, which is the role under which
        // tapping the item card opens the edit form.
        val db = signedIn(owner)
        val intent = openMenu()
        ActivityScenario.launch<MenuActivity>(intent).use {
            // Two taps on increase take the quantity from 1 to the 3 checked next.
            compose.onNodeWithContentDescription("افزایش").performClick()
            compose.onNodeWithContentDescription("افزایش").performClick()
            compose.onNodeWithText("3").assertExists()
            compose.onNodeWithContentDescription("افزودن به سبد").performClick()
            waitUntil { runBlocking { db.orderDao().getAllOrders().first().singleOrNull()?.quantity == 3 } }
            val order = runBlocking { db.orderDao().getAllOrders().first().single() }
            // 3 × 120000 = 360000, and the row is tied to the menu's restaurant uniqueId u7.
            assertEquals("360000 تومان", order.totalPrice)
            assertEquals("u7", order.restaurantUniqueId)

            // The owner taps the card: the form holds the item, its price without the currency.
            compose.onNodeWithText("پنیر", useUnmergedTree = true).performClick()
            waitUntil { runCatching { compose.onNodeWithText("120,000").assertExists() }.isSuccess }
            // The form shows the price without the currency. After the replacement, the card shows
            // 150000 with the currency.
            compose.onNodeWithText("120,000").performTextReplacement("150000")
            // Several nodes share this text, and the last one is clicked.
            compose.onAllNodesWithText("افزودن").onLast().performClick()
            waitUntil { runCatching { compose.onNodeWithText("150000 تومان").assertExists() }.isSuccess }

            compose.onNodeWithContentDescription("سبد خرید").performClick()
            assertEquals(ShoppingCartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // The cart still totals 360000 after the price edit, because the row keeps the price it
        // was added at.
        ActivityScenario.launch<ShoppingCartActivity>(Intent(app, ShoppingCartActivity::class.java)).use {
            waitUntil { runCatching { compose.onNodeWithText("مبلغ کل: 360000 تومان").assertExists() }.isSuccess }
        }
    }
}

/**
 * A blank 4×4 PNG packed as the archive's pizza.jpg. Only its presence as the item's picture is
 * checked.
 */
private fun png(): ByteArray {
    val bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
    return java.io.ByteArrayOutputStream().also { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
