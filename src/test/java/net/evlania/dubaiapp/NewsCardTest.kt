/*
 * Renders NewsCard directly in a bare ComponentActivity, with isAdmin set to true and the list
 * taken from a NewsViewModel, to check the admin's delete path. The model loads the single general
 * item from StandInServer, and the composable collects newsList and draws one card per entry. A
 * long press, then "حذف خبر", then the "حذف" confirmation must remove the card from the list and
 * the item from the server.
 */
package net.evlania.dubaiapp

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.addNews
import stubs.server.clearNews
import stubs.server.newsTitles

/** The admin's delete on a news card (NewsActivity shows cards with isAdmin from its admin flag). */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class NewsCardTest {
    /**
     * createAndroidComposeRule<ComponentActivity> supplies an empty activity, so setContent can
     * host the card with no app screen around it.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        StandInServer.clearNews()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun adminDeletesNewsFromItsCard() {
        StandInServer.addNews("NewsGeneral", "خبر رفتنی", "متن", "https://source.example/d")
        // The view model is built straight from the application, so its list comes from the server
        // selected in start().
        val model = NewsViewModel(app)
        compose.setContent {
            val list by model.newsList.collectAsState()
            // Every item in the collected list gets its own card, so a deleted item disappears as
            // soon as newsList changes.
            list.forEach { NewsCard(news = it, viewModel = model, isAdmin = true, onEditNews = {}) }
        }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خبر رفتنی")).fetchSemanticsNodes().isNotEmpty() }
        // The admin actions open on a long press of the card.
        compose.onNodeWithText("خبر رفتنی").performTouchInput { longClick() }
        compose.onNodeWithText("حذف خبر").performClick()
        compose.onNodeWithText("حذف").performClick()
        // The wait ends once the card has gone from the list.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خبر رفتنی")).fetchSemanticsNodes().isEmpty() }
        // The server must hold no news titles afterwards, which shows the delete reached the
        // server.
        assertEquals(emptyList<String>(), StandInServer.newsTitles())
    }
}
