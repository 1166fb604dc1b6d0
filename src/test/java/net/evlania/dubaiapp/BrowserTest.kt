/*
 * Tests BrowserActivity's WebView routing through Robolectric shadows. launch opens the activity
 * with a url and a return_to_caller flag, waits for idle and clears started activities, so later
 * checks see only intents caused by the test. Tests reach the WebView through the static
 * BrowserActivity.persistentWebView and call its WebViewClient, WebChromeClient and JavaScript
 * bridges directly, rather than navigating a page. Same-site urls are built from
 * ServerConfig.getBaseUrl after SERVER_IR is selected, so they count as the app's own sites.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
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
import stubs.server.BrowserRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        // The static WebView outlives a single test, so it is cleared to make each test see the
        // one created by its own launch.
        BrowserActivity.persistentWebView = null
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * A minimal main-frame GET with a gesture and no headers, enough for the client's routing
     * decisions.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun launch(url: String, returnToCaller: Boolean): ActivityScenario<BrowserActivity> =
        ActivityScenario.launch<BrowserActivity>(
            Intent(app, BrowserActivity::class.java).putExtra("url", url).putExtra("return_to_caller", returnToCaller)
        ).also { compose.waitForIdle(); shadowOf(app).clearNextStartedActivities() }

    /** A business's menu page opens in the WebView; links leave to their apps or the download manager. */
    @Test fun opensPageAndRoutesLinks() {
        // Registers the business with BrowserRoutes so the menu page at this slug exists on
        // StandInServer.
        BrowserRoutes.addMenuBusiness("کافه نمونه", "Sample Cafe", "cafe", "کافه", "sample-cafe")
        val url = "${ServerConfig.getBaseUrl(app)}/menu/cafe/sample-cafe"
        launch(url, returnToCaller = true)
        val web = BrowserActivity.persistentWebView!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        val shadowApp = shadowOf(app)

        // An ordinary page link stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, request("${ServerConfig.getBaseUrl(app)}/menu/cafe/other")))
        // tel: leaves to the dialer.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+971501234567")))
        // nextStartedActivity pops started intents in order and returns null once none are left.
        val dial = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:+971501234567", dial.dataString)
        // An unknown app's deep link is not handed out.
        assertTrue(client.shouldOverrideUrlLoading(web, request("someapp://open")))
        // true with nothing started means the link is swallowed rather than handed to another app.
        assertEquals(null, shadowApp.nextStartedActivity)
        // A file link goes to the download manager with its url and name.
        val pdf = "${ServerConfig.getBaseUrl(app)}/files/menu.pdf"
        assertTrue(client.shouldOverrideUrlLoading(web, request(pdf)))
        val dl = shadowApp.nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, dl.component?.className)
        assertEquals(pdf, dl.getStringExtra("url"))
        // The file name passed on is the last segment of the url's path.
        assertEquals("menu.pdf", dl.getStringExtra("fileName"))

        // An intent link's fallback opens in the WebView only when it is a web page.
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://x#Intent;scheme=y;S.browser_fallback_url=file%3A%2F%2F%2Fdata%2Fx;end")))
        // The first fallback is a percent-encoded file: url, so it is not loaded and the last
        // loaded url is still the page.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://x#Intent;scheme=y;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fp;end")))
        // The https fallback is decoded and loaded in the WebView.
        assertEquals("https://example.org/p", shadowOf(web).lastLoadedUrl)
        // Files shared into the app, and the location, go only to the app's own sites.
        BrowserActivity.sharedFileUris = listOf(Uri.fromFile(File(app.cacheDir, "shared.txt").apply { writeText("شخصی") }))
        // On another host the same path gives null, so the WebView fetches it normally and the
        // shared file is not served.
        assertEquals(null, client.shouldInterceptRequest(web, request("https://elsewhere.example/__onp_shared_file__/0")))
        val served = client.shouldInterceptRequest(web, request("${ServerConfig.getBaseUrl(app)}/__onp_shared_file__/0"))!!
        assertEquals("شخصی", served.data.reader().readText())
        // Reset so the static list does not carry into later tests.
        BrowserActivity.sharedFileUris = emptyList()
        val granted = mutableListOf<Boolean>()
        val chrome = shadowOf(web).webChromeClient
        chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example", GeolocationPermissions.Callback { _, allow, _ -> granted += allow })
        chrome.onGeolocationPermissionsShowPrompt(ServerConfig.getBaseUrl(app), GeolocationPermissions.Callback { _, allow, _ -> granted += allow })
        // The prompts are answered in call order: the foreign origin is denied and the app's own
        // base url is allowed.
        assertEquals(listOf(false, true), granted)
    }

    /** The page's share bridge opens the share sheet; its back bridge and the back key return to the caller. */
    @Test fun bridgesAndBackReturnToCaller() {
        val scenario = launch("${ServerConfig.getBaseUrl(app)}/menu/cafe/x", returnToCaller = true)
        val web = BrowserActivity.persistentWebView!!
        (shadowOf(web).getJavascriptInterface("DubaiShare") as AppShareBridge).share("https://example.org/p", "صفحه", "")
        // The bridge's work happens only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://example.org/p", send.getStringExtra(Intent.EXTRA_TEXT))

        // Back first walks the page history, then leaves.
        shadowOf(web).setCanGoBack(true)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // While the page can go back, the back key calls goBack once instead of leaving.
        assertEquals(1, shadowOf(web).goBackInvocations)
        (shadowOf(web).getJavascriptInterface("DubaiAppBack") as AppBackBridge).back()
        shadowOf(Looper.getMainLooper()).idle()
        scenario.onActivity { assertTrue(it.isFinishing) }
        // With return_to_caller set, the back bridge finishes the activity and starts nothing
        // else.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Opened without return_to_caller, back leads to the conversations. */
    @Test fun backWithoutCallerGoesToConversations() {
        val scenario = launch("${ServerConfig.getBaseUrl(app)}/apps/x", returnToCaller = false)
        shadowOf(BrowserActivity.persistentWebView!!).setCanGoBack(false)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Without return_to_caller and with no page history, back starts ConversationsActivity.
        assertEquals(ConversationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
