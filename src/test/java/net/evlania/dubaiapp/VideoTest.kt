/*
 * Drives the video screens under Robolectric against StandInServer. Each test seeds videos through
 * VideoRoutes, then launches VideoPlayerActivity, SeriesDetailActivity or FullscreenVideoActivity
 * with intent extras and polls the Compose tree, idling the main looper, until the expected text
 * appears. Taps on list items are checked through the intent the screen started (startedBy).
 * Room's video cache and the server's own file list are read directly to confirm what was stored
 * or deleted. The server starts and the database opens before every test, and the server shuts
 * down after it.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.VideoRoutes
import stubs.server.setRole
import stubs.server.signIn

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * An empty rule: the tests launch their own activities through ActivityScenario, and the rule
     * only finds their Compose content and waits on it.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    /**
     * Also the key passed to AppDatabase.getInstance, so the profile row and the cache checks go
     * through the same database the screens open for this number.
     */
    private val mobile = "09120000011"
    private lateinit var db: AppDatabase

    /**
     * The server is started and chosen as SERVER_IR before any screen is launched, so the first
     * request of each screen already has somewhere to go.
     */
    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        db = AppDatabase.getInstance(app, mobile)
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * Signs in on the server first so the profile row carries a token it issued, and sets the same
     * role on the server and in the row; "admin" is what makes the delete option appear in
     * adminDeletesAVideoByLongPress.
     */
    private fun signedIn(role: String) = runBlocking {
        val token = StandInServer.signIn(mobile)
        StandInServer.setRole(mobile, role)
        db.userProfileDao().insertUserProfile(UserProfileEntity(name = "کاربر", mobile = mobile, avatarUri = null, token = token, role = role))
    }

    /**
     * The CONTENT_TYPE label picks the server category the screen lists, e.g. the first test's
     * label lists only the Animation videos.
     */
    private fun catalogue(type: String) =
        ActivityScenario.launch<VideoPlayerActivity>(Intent(app, VideoPlayerActivity::class.java).putExtra("CONTENT_TYPE", type))

    /**
     * Polls until the scenario's activity has started another one and returns that intent;
     * nextStartedActivity takes the record off the queue, so a later call sees only later starts,
     * and the 60 s wait throws rather than returning null.
     */
    private fun startedBy(scenario: ActivityScenario<*>): Intent? {
        var started: Intent? = null
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); scenario.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
        return started
    }

    @Test
    fun catalogueOfAContentTypeIsFetchedCachedAndShown() {
        signedIn("user")
        VideoRoutes.addVideo("Animation", "Cartoon_One.mp4")
        VideoRoutes.addVideo("Animation", "Cartoon_Two.mp4")
        VideoRoutes.addVideo("Movies", "Film_Three.mp4")

        val scenario = catalogue("انیمیشن")
        // The list arrives through coroutines that resume on the main looper, so each poll idles
        // it before looking for the node.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Cartoon_One")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Cartoon_Two").assertExists()
        compose.onNodeWithText("Film_Three").assertDoesNotExist()
        // The list is cached in Room under its category, covers pointing at the server's thumbnails.
        val cached = runBlocking(Dispatchers.IO) { db.videoCacheDao().getVideosByCategory("Animation") }
        // The cache keeps file names with their extension while the list shows them without
        // ".mp4".
        assertEquals(setOf("Cartoon_One.mp4", "Cartoon_Two.mp4"), cached.map { it.filename }.toSet())
        assertTrue(cached.all { it.coverPath.contains("/videos/covers/") })

        // A video opens fullscreen alone (animation plays one file, landscape).
        compose.onNodeWithText("Cartoon_Two").performClick()
        // The tap starts the player with a one-item VIDEO_LIST, the file URL under /videos/files/,
        // and FROM_ANIMATION true, not with the whole category.
        val play = startedBy(scenario)!!
        assertEquals(FullscreenVideoActivity::class.java.name, play.component?.className)
        assertEquals(1, play.getStringArrayListExtra("VIDEO_LIST")!!.size)
        assertTrue(play.getStringArrayListExtra("VIDEO_LIST")!![0].endsWith("/videos/files/Cartoon_Two.mp4"))
        assertTrue(play.getBooleanExtra("FROM_ANIMATION", false))
        scenario.close()

        // Opened again with the server gone, the cache shows the list.
        StandInServer.shutdown()
        catalogue("انیمیشن")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Cartoon_One")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun otherContentTypeListsAllFilesAndServerDownShowsError() {
        signedIn("user")
        VideoRoutes.addVideo("Movies", "Clip_Alpha.mp4")
        VideoRoutes.addVideo("TV Series", "News_Hour.mp4")
        // This label lists both Movies and TV Series files, unlike the single-category list in the
        // test above.
        val scenario = catalogue("همه")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Clip_Alpha")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("News_Hour").assertExists()
        scenario.close()

        // TV with nothing cached and no server: the load error is shown (the list is empty).
        runBlocking { db.videoCacheDao().clearAll() }
        StandInServer.shutdown()
        catalogue("TV")
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خطا در بروزرسانی", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun fullscreenPlayerControlsWalkThePlaylist() {
        // Three URLs starting at index 1, so b.mp4 shows first; Next reaches c.mp4, where Next is
        // disabled at the list's end, and two Previous clicks walk back to a.mp4.
        val list = arrayListOf("https://server-one.example/videos/files/a.mp4", "https://server-one.example/videos/files/b.mp4", "https://server-one.example/videos/files/c.mp4")
        val scenario = ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java)
                .putStringArrayListExtra("VIDEO_LIST", list).putExtra("CURRENT_INDEX", 1)
                .putExtra("CONTENT_TYPE", "فیلم").putExtra("ENABLE_LOOP", false)
        )
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("b.mp4")).fetchSemanticsNodes().isNotEmpty() }
        // Pause turns into Play; the two seek buttons are only clicked, with no position checked.
        compose.onNodeWithContentDescription("Pause").performClick()
        compose.onNodeWithContentDescription("Play").assertExists()
        compose.onNodeWithContentDescription("Forward 10 seconds").performClick()
        compose.onNodeWithContentDescription("Backward 10 seconds").performClick()
        compose.onNodeWithContentDescription("Next Video").performClick()
        compose.onNodeWithText("c.mp4").assertExists()
        compose.onNodeWithContentDescription("Next Video").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Previous Video").performClick()
        compose.onNodeWithContentDescription("Previous Video").performClick()
        compose.onNodeWithText("a.mp4").assertExists()

        compose.onNodeWithContentDescription("Rotate Screen").performClick()
        // The rotate button's effect is read from the activity's requested orientation.
        scenario.onActivity { assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, it.requestedOrientation) }

        // Locked: only the unlock button stays.
        compose.onNodeWithContentDescription("Lock Controls").performClick()
        // Locked, the Previous Video button is gone from the tree; unlocking brings it back.
        compose.onNodeWithContentDescription("Previous Video").assertDoesNotExist()
        compose.onNodeWithContentDescription("Unlock Controls").performClick()
        compose.onNodeWithContentDescription("Previous Video").assertExists()
    }

    @Test
    fun localVideoOpenedWithActionViewPlaysWithoutDownloadButtons() {
        // The bytes are only there so the file exists: the test checks the title taken from the
        // file name and the controls, not decoded frames.
        val file = File(app.filesDir, "holiday.mp4").apply { writeBytes(ByteArray(32)) }
        ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(Intent.ACTION_VIEW).setClass(app, FullscreenVideoActivity::class.java).setDataAndType(Uri.fromFile(file), "video/mp4")
        )
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("holiday.mp4")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Pause").assertExists()
        compose.onNodeWithContentDescription("Save to Gallery").assertDoesNotExist()
    }

    @Test
    fun seriesOpensItsEpisodeListAndPlaysAnEpisode() {
        signedIn("user")
        // Files group by series on the part before the trailing number: Show_A_1 and Show_A_2 make
        // one card shown as "Show A", Other_1 makes "Other".
        VideoRoutes.addVideo("Iranianseries", "Show_A_1.mp4")
        VideoRoutes.addVideo("Iranianseries", "Show_A_2.mp4")
        VideoRoutes.addVideo("Iranianseries", "Other_1.mp4")
        val scenario = catalogue("سریال_ایرانی")
        // One card per series.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Show A")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Other").assertExists()
        compose.onNodeWithText("Show A").performClick()
        // The card starts SeriesDetailActivity with the series key as stored (underscores kept)
        // and the server category.
        val open = startedBy(scenario)!!
        assertEquals(SeriesDetailActivity::class.java.name, open.component?.className)
        assertEquals("Show_A", open.getStringExtra("SERIES_NAME"))
        assertEquals("Iranianseries", open.getStringExtra("CATEGORY"))
        scenario.close()

        val detail = ActivityScenario.launch<SeriesDetailActivity>(open)
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("قسمت 2")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("قسمت 1").assertExists()
        compose.onNodeWithText("قسمت 2").performClick()
        // Tapping the second episode starts the player with every episode of the series in order
        // and CURRENT_INDEX 1, so next and previous walk the episodes.
        val play = startedBy(detail)!!
        assertEquals(FullscreenVideoActivity::class.java.name, play.component?.className)
        assertEquals(listOf("Show_A_1.mp4", "Show_A_2.mp4"), play.getStringArrayListExtra("VIDEO_LIST")!!.map { it.substringAfterLast("/") })
        assertEquals(1, play.getIntExtra("CURRENT_INDEX", -1))
    }

    @Test
    fun adminDeletesAVideoByLongPress() {
        signedIn("admin")
        VideoRoutes.addVideo("Movies", "Film_Del.mp4")
        VideoRoutes.addVideo("Movies", "Film_Keep.mp4")
        catalogue("فیلم")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Film_Del")).fetchSemanticsNodes().isNotEmpty() }
        // A long press opens the item menu, then its delete option asks for confirmation before
        // anything is sent.
        compose.onNodeWithText("Film_Del").performTouchInput { longClick() }
        compose.onNodeWithText("🗑️ حذف فایل").performClick()
        compose.onNodeWithText("حذف").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("«Film_Del» حذف شد ✓")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Film_Del").assertDoesNotExist()
        compose.onNodeWithText("Film_Keep").assertExists()
        // The server's own list no longer has the file, so the delete reached the server, not just
        // the screen.
        assertFalse("Film_Del.mp4" in VideoRoutes.names())
    }

    @Test
    fun nonAdminLongPressOffersNoDelete() {
        signedIn("user")
        VideoRoutes.addVideo("Movies", "Film_Safe.mp4")
        catalogue("فیلم")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Film_Safe")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Film_Safe").performTouchInput { longClick() }
        // Lets any menu the long press would open be composed before its absence is asserted;
        // without it the check could pass too early.
        compose.waitForIdle()
        compose.onNodeWithText("🗑️ حذف فایل").assertDoesNotExist()
        assertTrue("Film_Safe.mp4" in VideoRoutes.names())
    }

    @Test
    fun downloadedVideoIsSavedToGalleryAndShared() {
        VideoRoutes.addVideo("Movies", "Trip_Film.mp4")
        // Built from the configured base URL so the player downloads from the server where
        // Trip_Film.mp4 was just added.
        val url = ServerConfig.getBaseUrl(app) + "/videos/files/Trip_Film.mp4"
        val scenario = ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java).putStringArrayListExtra("VIDEO_LIST", arrayListOf(url)).putExtra("CURRENT_INDEX", 0)
        )
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Trip_Film.mp4")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Save to Gallery").performClick()
        // Saving finishes asynchronously, so the test waits for any toast and then checks its
        // text.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("ویدیو در گالری ذخیره شد", ShadowToast.getTextOfLatestToast())
        // Robolectric records ContentResolver inserts; the last one is the MediaStore row for the
        // saved video.
        val inserted = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals("Trip_Film.mp4", inserted.contentValues.getAsString(MediaStore.Video.Media.DISPLAY_NAME))

        compose.onNodeWithContentDescription("Share Video").performClick()
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND, its stream uri ending in
        // the file name, and the download sits in cacheDir/videos.
        val chooser = startedBy(scenario)!!
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("Trip_Film.mp4"))
        assertTrue(File(app.cacheDir, "videos/Trip_Film.mp4").length() > 0)
    }

    @Test
    fun tvModeRefreshesItsListOnThePeriodAndUpdatesRoom() {
        VideoRoutes.addVideo("TV Series", "Channel_New1.mp4")
        VideoRoutes.addVideo("TV Series", "Channel_New2.mp4")
        val base = ServerConfig.getBaseUrl(app)
        // The player starts on Channel_Old, a file the server does not have, in TV mode with
        // looping on.
        ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java)
                .putStringArrayListExtra("VIDEO_LIST", arrayListOf("$base/videos/files/Channel_Old.mp4")).putExtra("CURRENT_INDEX", 0)
                .putExtra("CONTENT_TYPE", "TV").putExtra("ENABLE_LOOP", true)
        )
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Channel_Old.mp4")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(File(app.filesDir, "tv_videos").isDirectory)
        // One period (60 s) later the list is fetched again, stored in Room and played.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Channel_Old.mp4")).fetchSemanticsNodes().isEmpty() }
        val cached = runBlocking(Dispatchers.IO) { db.videoCacheDao().getVideosByCategory("TV Series") }.map { it.filename }
        assertTrue(cached.containsAll(listOf("Channel_New1.mp4", "Channel_New2.mp4")))
        // The player now shows the first video of the server's list.
        compose.onNodeWithText(cached.first { it in VideoRoutes.names() }.let { VideoRoutes.names().first { n -> n in cached } }).assertExists()
    }
}
