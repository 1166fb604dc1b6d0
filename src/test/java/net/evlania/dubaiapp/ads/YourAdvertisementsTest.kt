package net.evlania.dubaiapp.ads

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.serialization.json.jsonPrimitive
import net.evlania.dubaiapp.AddLocationActivity
import net.evlania.dubaiapp.directory.app
import net.evlania.dubaiapp.directory.signedIn
import net.evlania.dubaiapp.directory.startStandIn
import net.evlania.dubaiapp.ui.theme.YourAdvertisementsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addGoAd
import stubs.server.clearAds
import stubs.server.clearDirectory
import stubs.server.goAdIds
import stubs.server.savedAd

@RunWith(RobolectricTestRunner::class)
class YourAdvertisementsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds() }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** My ads are listed (not another user's); edit opens the wizard filled from the edit extras and saves under the same id. */
    @Test
    fun listsAndEditsMyAds() {
        startStandIn()
        signedIn("09120000031")
        val id = StandInServer.addGoAd("Cafe", "کافه نادری", "کافه قدیمی", "09120000031", mobile = "0501112233")
        StandInServer.addGoAd("Cafe", "کافه دیگران", "از کاربر دیگر", "09120000099")
        ActivityScenario.launch<YourAdvertisementsActivity>(Intent(app, YourAdvertisementsActivity::class.java)).use {
            compose.waitUntil(60_000) { shown("کافه نادری") }
            assertTrue(!shown("کافه دیگران"))
            compose.onNodeWithContentDescription("Edit").performClick()
            val edit = shadowOf(app).nextStartedActivity
            assertEquals(AddLocationActivity::class.java.name, edit.component!!.className)

            val wizard = ActivityScenario.launch<AddLocationActivity>(edit)
            compose.waitUntil(60_000) { shown("ویرایش آگهی") }
            compose.onNodeWithText("0501112233").assertExists()
            compose.onNodeWithText("توضیحات (فارسی)").performTextInput("و دنج ")
            compose.onNodeWithText("بروزرسانی آگهی").performScrollTo().performClick()
            compose.waitUntil(60_000) { shown("آگهی با موفقیت بروزرسانی شد.") }
            compose.waitUntil(60_000) { runCatching { var f = false; wizard.onActivity { f = it.isFinishing }; f }.getOrDefault(true) }
            assertEquals(2, StandInServer.goAdIds().size)
            assertTrue(StandInServer.savedAd(id)!!["description"]!!.jsonPrimitive.content.contains("دنج"))

        }
    }
}
