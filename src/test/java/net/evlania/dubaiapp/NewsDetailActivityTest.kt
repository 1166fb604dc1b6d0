/*
 * Drives the news screens under Robolectric against StandInServer. The first test follows an
 * article seeded on the server from its list card into the detail screen. It then checks that the
 * full body arrives, that the source button opens the article's link, and that sharing hands out a
 * server news URL. The second test launches the detail screen directly, with extras for an article
 * the server does not have, and checks the fallback content. Every wait idles the main looper on
 * each poll, so that results the screens post to the UI thread reach the composition.
 */
package net.evlania.dubaiapp

import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addNews
import stubs.server.clearNews

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {
    /**
     * An empty compose rule sets no content of its own; it searches the composition of whatever
     * activity ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        // News is cleared before each test, so the only article the list can show is the one the
        // test adds.
        StandInServer.clearNews()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun opensFullArticleWithSourceAndShares() {
        val first = "بندر جبل علی امسال رکورد تازه‌ای در جابه‌جایی کانتینر ثبت کرد و ظرفیت اسکله‌ها افزایش یافت."
        val second = "مسئولان بندر می‌گویند طرح توسعه تا پایان سال آینده به پایان می‌رسد و مسیرهای تازه باز می‌شود."
        // The article is seeded in category NewsGeneral, and that category reappears in the path
        // of the share link checked at the end.
        StandInServer.addNews("NewsGeneral", "رکورد بندر", "$first\n$second", "https://source.example/port")

        // The list's card opens the detail screen with its extras.
        val list = ActivityScenario.launch<NewsActivity>(Intent(app, NewsActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("رکورد بندر")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("رکورد بندر").performClick()
        // Under Robolectric the click only records the started intent; taking that intent here
        // lets the detail screen launch with exactly the extras the list card put in.
        val detailIntent = shadowOf(app).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detailIntent.component?.className)
        // The list is closed before the detail screen is launched, so later node lookups meet only
        // the detail screen's content.
        list.close()

        ActivityScenario.launch<NewsDetailActivity>(detailIntent)
        // The list holds only the first 100 characters; the second paragraph comes from the page.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(second, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("مشاهده منبع").performClick()
        // The source button must start an intent whose data string is exactly the link passed to
        // addNews.
        assertEquals("https://source.example/port", shadowOf(app).nextStartedActivity.dataString)

        compose.onNodeWithContentDescription("اشتراک\u200Cگذاری").performClick()
        // The started intent wraps the real share intent in EXTRA_INTENT, and the shared link sits
        // in that inner intent's EXTRA_TEXT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val url = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the prefix up to the category is checked, and the whole URL serves as the failure
        // message.
        assertTrue(url, url.startsWith("https://server-one.example/news/NewsGeneral/"))
    }

    @Test
    fun missingArticleShowsErrorAndKeepsShortText() {
        // Launched directly with the extras the list would supply: a fileId that names no seeded
        // article, because news was cleared in start, and an empty slug.
        ActivityScenario.launch<NewsDetailActivity>(
            Intent(app, NewsDetailActivity::class.java)
                .putExtra("fileId", "Dubai/NewsGeneral/gone/gone.zip")
                .putExtra("slug", "")
                .putExtra("title", "خبر حذف شده")
                .putExtra("shortDescription", "خلاصه‌ای که در فهرست بود")
                .putExtra("category", "NewsGeneral")
        )
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("دریافت متن کامل خبر ممکن نشد")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("خلاصه‌ای که در فهرست بود").assertExists()
        compose.onNodeWithText("تلاش دوباره").assertExists()
    }
}
