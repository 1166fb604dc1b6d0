/*
 * Drives the story screens end to end against StandInServer: the MyStoriesActivity list and its
 * delete, StoryViewerActivity opened for my stories or a contact's, and posting from the stories
 * tab of ConversationsActivity. Each test signs a profile in, seeds the server with stories,
 * stickers or GIFs, then taps through Compose. It checks both the server's records (storyUrls,
 * storyBytes, storyViewers) and local state: the cached file, StatusCache, and Room's story and
 * chat tables. Robolectric does not start activities by itself, so intents are taken from the
 * shadow activity and launched by hand.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.WindowManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.model.StoryEntity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addGif
import stubs.server.addStickerPack
import stubs.server.addStory
import stubs.server.signIn
import stubs.server.storyBytes
import stubs.server.storyUrls
import stubs.server.storyViewers

@RunWith(RobolectricTestRunner::class)
class StoryTest {
    /**
     * An empty rule lets each test launch its own activities with ActivityScenario while still
     * finding Compose nodes in whichever one is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Two fixed numbers: me is the signed-in user and owner of "my" stories, and peer is the
     * contact whose stories and feed are checked.
     */
    private val me = "9121000001"
    private val peer = "9122000002"
    /**
     * The photo is 40 000 bytes with values 0 to 238 repeating, so content comparisons catch
     * truncated or reordered data; its reversed copy gives a second, distinct story.
     */
    private val photo = ByteArray(40_000) { (it % 239).toByte() }

    @After fun stop() = StandInServer.shutdown()

    /** The viewer's intent as StoryTapHandler builds it for [owner]'s stories. */
    private fun tapIntent(owner: String, name: String, urls: List<String>): Intent {
        val arr = JSONArray()
        urls.forEachIndexed { i, u ->
            arr.put(JSONObject().put("id", "item$i").put("doc_id", "").put("media_url", u).put("media_type", "image")
                .put("caption", "").put("created_at", "2026-01-01T10:00:00Z"))
        }
        return Intent(app, StoryViewerActivity::class.java).putExtra("mobile", owner).putExtra("name", name)
            .putExtra("avatar", "").putExtra("viewer_mobile", me).putExtra("is_mine", owner == me)
            .putExtra("statuses_json", arr.toString())
    }

    @Test
    fun myStoriesListsMineAndOpensOneInTheViewer() {
        signedIn(me)
        // addStory returns the media URL the server stored, which is later matched against the
        // first status in the viewer's intent.
        val url = StandInServer.addStory(me, photo)
        StandInServer.addStory(peer, photo)
        val scenario = ActivityScenario.launch<MyStoriesActivity>(Intent(app, MyStoriesActivity::class.java))
        compose.showsText("استوری‌های من")
        // Only my own story is listed (the badge counts one; each tile shows its view count 0).
        compose.idleUntil { compose.onAllNodesWithText("0").fetchSemanticsNodes().size == 1 }
        // One badge reading 1 next to one tile shows that seeding peer's story did not add to my
        // count.
        compose.onNodeWithText("1").assertExists()
        // The tile (its view count and date merged in it) opens the viewer.
        compose.onNode(hasClickAction() and hasText("0")).performClick()
        lateinit var started: Intent
        // The viewer's intent is captured from the shadow activity here and launched by hand
        // below.
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        assertEquals(StoryViewerActivity::class.java.name, started.component!!.className)
        // statuses_json carries the story items as a JSON array, and the first item's media_url
        // must be the URL addStory returned.
        val one = JSONArray(started.getStringExtra("statuses_json")).getJSONObject(0)
        assertEquals(url, one.getString("media_url"))

        // The viewer takes it as mine: it downloads the media in chunks and blocks screenshots.
        val viewer = ActivityScenario.launch<StoryViewerActivity>(started)
        compose.showsText("من")
        // A bit test on the window flags, since other flags may be set alongside FLAG_SECURE.
        viewer.onActivity { a ->
            assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        }
        compose.onNodeWithContentDescription("حذف کل استوری").assertExists()
        // The cache path is receivedStories/<owner>/<item id>.jpg; once it exists, the byte
        // comparison shows the chunks were joined in order.
        val cached = File(ChatFilePaths.receivedStories(app), "$me/${one.getString("id")}.jpg")
        compose.idleUntil { cached.exists() }
        assertTrue(cached.readBytes().contentEquals(photo))
        viewer.close(); scenario.close()
    }

    @Test
    fun deleteOneOfMyStoriesFromMyStories() {
        signedIn(me)
        StandInServer.addStory(me, photo)
        ActivityScenario.launch<MyStoriesActivity>(Intent(app, MyStoriesActivity::class.java))
        compose.showsText("0")
        // The red corner of the tile asks first.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasClickAction() and hasText("0"))).performClick()
        compose.showsText("آیا مطمئن هستید؟")
        compose.onNodeWithText("حذف").performClick()
        // After the confirmation the list falls back to its empty text, and the server must hold
        // no story URL for me.
        compose.showsText("هنوز استوری‌ای ندارید")
        assertTrue(StandInServer.storyUrls(me).isEmpty())
    }

    @Test
    fun deleteAllOfMyStoryFromTheViewerClearsCacheAndRoom() {
        val db = signedIn(me)
        StandInServer.addStory(me, photo); StandInServer.addStory(me, photo)
        // A Room row for my story lets the test show that the delete clears it, with
        // countActive(me) dropping to 0.
        runBlocking { db.storyDao().insert(StoryEntity(itemId = "x1", storyId = "s1", mobile = me, mediaType = "image", isMine = true)) }
        // StatusCache holds my entry and peer's, and after the delete only peer's may remain.
        StatusCache.update(listOf(StatusUser(me, "Me", "", true, emptyList()), StatusUser(peer, "Ali", "", false, emptyList())))
        // The feed's statuses of mine as the stories tab passes them: doc_id is my status' id.
        val feed = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(ServerConfig.getBaseUrl(app) + "/api/status/feed")
            .header("Authorization", "Bearer ${runBlocking { db.userProfileDao().getToken() }}").build()).execute().body!!.string()
        // first throws if no user carries is_mine, which fails the test before the viewer is ever
        // launched.
        val mine = JSONObject(feed).getJSONArray("users").let { u -> (0 until u.length()).map { u.getJSONObject(it) }.first { it.getBoolean("is_mine") } }
        val intent = Intent(app, StoryViewerActivity::class.java).putExtra("mobile", me).putExtra("name", "Me")
            .putExtra("viewer_mobile", me).putExtra("statuses_json", mine.getJSONArray("statuses").toString())
        // The viewer is launched for result because it reports the deletion through its result
        // intent.
        val scenario = ActivityScenario.launchActivityForResult<StoryViewerActivity>(intent)
        compose.showsText("من")
        compose.onNodeWithContentDescription("حذف کل استوری").performClick()
        compose.showsText("کل استوری\u200cات پاک میشه. مطمئنی؟")
        compose.onNodeWithText("بله، حذف کن").performClick()
        // runCatching keeps polling until scenario.result can be read, which means the viewer has
        // finished with a result.
        compose.idleUntil { runCatching { scenario.result }.isSuccess }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertTrue(scenario.result.resultData.getBooleanExtra("story_deleted", false))
        assertTrue(StandInServer.storyUrls(me).isEmpty())
        assertEquals(listOf(peer), StatusCache.data.map { it.mobile })
        assertEquals(0, runBlocking { db.storyDao().countActive(me) })
    }

    /** The stories tab of the conversations screen. */
    private fun storiesTab(): ActivityScenario<ConversationsActivity> {
        // Opens ConversationsActivity, switches to the stories tab and waits for its add button,
        // so callers start on a tab that is ready.
        val scenario = ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java))
        compose.showsText("استوری")
        compose.onNodeWithText("استوری").performClick()
        compose.showsText("افزودن استوری")
        return scenario
    }

    @Test
    fun postAStoryFromTheStoriesTabInChunksAndItReachesMyContactsFeed() {
        signedIn(me)
        val scenario = storiesTab()
        compose.onNodeWithText("افزودن استوری").performClick()
        compose.showsText("گالری")
        compose.onNodeWithText("گالری").performClick()
        // The gallery pick goes out as ACTION_GET_CONTENT; the test answers it itself with a
        // FileProvider URI over a cached copy of the photo.
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            val picked = androidx.core.content.FileProvider.getUriForFile(app, "${app.packageName}.provider",
                File(app.cacheDir, "pick.jpg").apply { writeBytes(photo) })
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
        compose.onNodeWithText("ارسال").performClick()
        // Sent in chunks, verified and stored as my story on the server; my ring shows in the tab.
        compose.idleUntil { StandInServer.storyBytes(me).size == 1 }
        // The stored bytes equal the original, so the uploaded chunks were reassembled completely
        // and in order.
        assertTrue(StandInServer.storyBytes(me)[0].contentEquals(photo))
        compose.showsText("من")
        // My contact's feed lists it.
        val feed = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(ServerConfig.getBaseUrl(app) + "/api/status/feed")
            .header("Authorization", "Bearer ${StandInServer.signIn(peer)}").build()).execute().body!!.string()
        val users = JSONObject(feed).getJSONArray("users")
        assertEquals(me, users.getJSONObject(0).getString("mobile"))
        assertEquals(StandInServer.storyUrls(me)[0], users.getJSONObject(0).getJSONArray("statuses").getJSONObject(0).getString("media_url"))
        scenario.close()
    }

    @Test
    fun viewAContactsStoriesFromTheTabMarksThemSeenAndRepliesWithAStickerAndAGif() {
        val db = signedIn(me)
        // One sticker and one GIF are seeded, so each reply picker has exactly one item to tap.
        StandInServer.addStickerPack("cats", "گربه‌ها", mapOf("c1.webp" to photo))
        StandInServer.addGif("g1", "cat", photo)
        StandInServer.addStory(peer, photo, name = "Ali")
        // The reversed bytes make a second, different story, so the viewer receives two items.
        StandInServer.addStory(peer, photo.reversedArray(), name = "Ali")
        val tab = storiesTab()
        compose.showsText("Ali")
        compose.onNodeWithText("Ali").performClick()
        lateinit var started: Intent
        // The tab starts the viewer for result; each poll reads nextStartedActivityForResult on
        // the activity and keeps the first intent found.
        compose.idleUntil { tab.let { s -> var i: Intent? = null; s.onActivity { i = shadowOf(it).nextStartedActivityForResult?.intent }; i?.also { started = it } != null } }
        assertEquals(StoryViewerActivity::class.java.name, started.component!!.className)
        assertEquals(2, JSONArray(started.getStringExtra("statuses_json")).length())
        // The tab is closed before the viewer is relaunched from the captured intent.
        tab.close()

        val scenario = ActivityScenario.launchActivityForResult<StoryViewerActivity>(started)
        compose.showsText("Ali")
        // Opening it tells the server I have seen it.
        compose.idleUntil { StandInServer.storyViewers(peer) == listOf(me) }

        // A sticker reply goes to Ali as a chat message waiting for the socket.
        compose.onNodeWithContentDescription("استیکر").performClick()
        compose.idleUntil { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("استیکر c1.webp")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("استیکر c1.webp").performClick()
        compose.idleUntil {
            runBlocking { db.chatMessageDao().getMessagesByStatus(net.evlania.dubaiapp.data.model.ChatMessageEntity.MESSAGE_STATUS_SAVED).first() }
                .any { it.message == "sticker://cats/c1.webp" && it.conversationMobile == peer && it.isFromMe }
        }
        // So does a GIF reply, from the trending GIFs.
        compose.onNodeWithText("GIF").performClick()
        compose.idleUntil { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("GIF g1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("GIF g1").performClick()
        compose.idleUntil {
            runBlocking { db.chatMessageDao().getMessagesByStatus(net.evlania.dubaiapp.data.model.ChatMessageEntity.MESSAGE_STATUS_SAVED).first() }
                .any { it.message == "gif://https://server-one.example/gifs/g1.gif" && it.conversationMobile == peer && it.isFromMe }
        }
        // A tap on the right goes to the second story, and past the last one the viewer closes.
        compose.onRoot().performTouchInput { click(androidx.compose.ui.geometry.Offset(width * 0.9f, height / 2f)) }
        // Each tap lands at 90% of the root's width and half its height; the first moves to the
        // second story and this one passes the last.
        compose.onRoot().performTouchInput { click(androidx.compose.ui.geometry.Offset(width * 0.9f, height / 2f)) }
        compose.idleUntil { runCatching { scenario.result }.isSuccess }
        // The result names whose stories were viewed, in viewed_mobile.
        assertEquals(peer, scenario.result.resultData.getStringExtra("viewed_mobile"))
    }
}
