/*
 * Drives NewsActivity against StandInServer, with the news cleared before each test. Twelve
 * general items and one sports item exercise paging, then the category filter, then refresh. The
 * top bar's unlabelled icons are found by topBarButton. It keeps clickable nodes that have a width
 * and end above 64 px, orders them by left edge, and wraps the chosen node's id in a matcher so it
 * can be clicked.
 */
package net.evlania.dubaiapp

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.addNews
import stubs.server.clearNews

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        StandInServer.clearNews()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    /** The top bar's icon buttons carry no label: 0 back, 1 filter sheet, 2 refresh, left to right. */
    private fun topBarButton(index: Int) = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { it.boundsInRoot.width > 0 && it.boundsInRoot.bottom < 64 }
        .sortedBy { it.boundsInRoot.left }[index].id
        .let { id -> compose.onNode(SemanticsMatcher("node $id") { it.id == id }) }

    @Test
    fun readsByCategoryPagedFilteredAndRefreshed() {
        (1..12).forEach { StandInServer.addNews("NewsGeneral", "خبر $it", "متن خبر شماره $it", "https://source.example/$it") }
        // A single sports item gives the filter something to show once general news is hidden.
        StandInServer.addNews("NewsSports", "گل دیدنی", "متن ورزشی", "https://source.example/s")

        // MainActivity starts the screen with a plain intent.
        ActivityScenario.launch<NewsActivity>(Intent(app, NewsActivity::class.java))
        // "خبر 12" is the newest item, so its appearance means the first page has arrived.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خبر 12")).fetchSemanticsNodes().isNotEmpty() }

        // Page 1 holds the ten newest; scrolling near its end fetches page 2.
        compose.onNode(hasScrollAction()).performScrollToIndex(9)
        // Scrolling to "خبر 1" can only succeed after page 2 arrives. With ten items per page,
        // page 1 holds items 12 to 3, and items 2 and 1 come on page 2. hasText matches exactly,
        // so "خبر 12" does not count as "خبر 1". performScrollToNode throws while the node is
        // missing, and runCatching turns that into another poll.
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("خبر 1")) }.isSuccess
        }

        // Filter sheet: sports only.
        topBarButton(1).performClick()
        // The "ورزشی" option in the filter sheet selects sports news.
        compose.onNodeWithText("ورزشی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("گل دیدنی")).fetchSemanticsNodes().isNotEmpty() }
        // The "خبر ورزشی" label must be present once sports is chosen.
        compose.onNodeWithText("خبر ورزشی").assertExists()
        // The filter must also remove the general items, not just add the sports one.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خبر 12")).fetchSemanticsNodes().isEmpty() }

        // Refresh reloads the category and shows what was published since.
        StandInServer.addNews("NewsSports", "قهرمانی تازه", "متن", "https://source.example/t")
        // Index 2 is the refresh icon. The item added just before must appear without reopening
        // the screen.
        topBarButton(2).performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("قهرمانی تازه")).fetchSemanticsNodes().isNotEmpty() }
    }
}
