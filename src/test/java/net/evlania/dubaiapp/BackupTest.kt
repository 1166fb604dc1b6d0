/*
 * Tests BackupRestoreActivity, BackupWorker and the backup offer after login against
 * StandInServer, which is shut down after each test. Each test signs in through signedIn, which
 * also turns backup encryption off and stores one contact. A test then backs up, deletes that
 * contact directly in the database, and waits for a restore to bring it back. The worker test
 * builds a BackupWorker by hand so it can call doWork directly, and it switches the encryption
 * preference between runs to compare the results.
 */
package net.evlania.dubaiapp

import android.os.Looper
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.concurrent.futures.ResolvableFuture
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.hasBackup
import stubs.server.lastCodeFor
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000008"
    private val friend = ContactEntity(mobile = "9124000004", firstName = "علی")

    @After fun stop() = StandInServer.shutdown()

    /**
     * Encryption is switched off so a plain backup does not ask for a password, and the friend
     * contact is the row that every restore in these tests must bring back.
     */
    private fun signedIn(): AppDatabase = net.evlania.dubaiapp.signedIn(me, "مریم").also {
        setBackupEncryptionEnabled(app, false)
        runBlocking { it.contactDao().upsertContact(friend) }
    }

    /**
     * substring = true matches any node whose text contains the given text, so status lines that
     * carry more detail still match.
     */
    private fun waitForText(text: String) =
        compose.idleUntil { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Polls the DAO until the contact row exists again; runBlocking lets the suspend lookup run
     * inside the poll.
     */
    private fun contactBack(db: AppDatabase) =
        compose.idleUntil { runBlocking { db.contactDao().getContact(friend.mobile) } != null }

    @Test fun backUpToServerThenRestoreFromIt() {
        val db = signedIn()
        ActivityScenario.launch<BackupRestoreActivity>(Intent(app, BackupRestoreActivity::class.java)).use {
            waitForText("بک‌آپی روی سرور وجود ندارد")
            compose.onNodeWithText("پشتیبان‌گیری").performClick()
            // Waits for the server to hold the backup before checking that the screen reports it.
            compose.idleUntil { StandInServer.hasBackup(me) }
            waitForText("آخرین بک‌آپ")
            // Removing the contact directly in the database makes the later restore observable.
            runBlocking { db.contactDao().deleteContact(friend.mobile) }
            compose.onNodeWithText("بازیابی از سرور").performClick()
            contactBack(db)
            waitForText("بازیابی انجام شد")
        }
    }

    @Test fun encryptedBackupAsksThePasswordAndRejectsAWrongOne() {
        val db = signedIn()
        ActivityScenario.launch<BackupRestoreActivity>(Intent(app, BackupRestoreActivity::class.java)).use {
            waitForText("بک‌آپی روی سرور وجود ندارد")
            // onNode fails unless exactly one node matches, so this relies on the encryption
            // switch being the only toggleable control.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            waitForText("فعال کردن رمزگذاری")
            compose.onNodeWithText("فعال کن").performClick()
            // The setting is stored only after the confirm button in the dialog is pressed.
            assertTrue(isBackupEncryptionEnabled(app))

            compose.onNodeWithText("پشتیبان‌گیری").performClick()
            waitForText("رمز رمزگذاری")
            // The password dialog must hold the only editable field on screen for this match to
            // succeed.
            compose.onNode(hasSetTextAction()).performTextInput("1234")
            compose.onNodeWithText("آپلود").performClick()
            compose.idleUntil { StandInServer.hasBackup(me) }
            waitForText("رمزگذاری‌شده")

            runBlocking { db.contactDao().deleteContact(friend.mobile) }
            compose.onNodeWithText("بازیابی از سرور").performClick()
            waitForText("رمز بک‌آپ")
            compose.onNode(hasSetTextAction()).performTextInput("9999")
            compose.onNodeWithText("بازیابی").performClick()
            waitForText("رمز اشتباه بود")
            // With the wrong password the contact must still be missing, so a failed restore
            // writes nothing.
            assertEquals(null, runBlocking { db.contactDao().getContact(friend.mobile) })
            // Replacement overwrites the wrong password instead of appending to it.
            compose.onNode(hasSetTextAction()).performTextReplacement("1234")
            compose.onNodeWithText("بازیابی").performClick()
            contactBack(db)
        }
    }

    /**
     * Builds WorkerParameters by hand with an executor that runs each task on the calling thread,
     * a factory that creates nothing, and progress and foreground updaters that return futures
     * nothing completes. This lets a BackupWorker be created and run without WorkManager
     * scheduling it.
     */
    private fun worker(): BackupWorker {
        val direct = Executor { it.run() }
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, Dispatchers.Default, WorkManagerTaskExecutor(direct),
            object : WorkerFactory() { override fun createWorker(c: Context, n: String, p: WorkerParameters) = null },
            { _, _, _ -> ResolvableFuture.create<Void>() }, { _, _, _ -> ResolvableFuture.create<Void>() }
        )
        return BackupWorker(app, params)
    }

    @Test fun scheduleEnqueuesTheWorkerWhichSkipsWhenEncrypted() {
        signedIn()
        // On a device androidx.startup initializes WorkManager; the test host's merged manifest lacks that initializer.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        ActivityScenario.launch<BackupRestoreActivity>(Intent(app, BackupRestoreActivity::class.java)).use {
            waitForText("بک‌آپی روی سرور وجود ندارد")
            compose.onNodeWithText("پشتیبان‌گیری‌های خودکار").performScrollTo().performClick()
            compose.onNodeWithText("روزانه").performClick()
            // "auto_backup" is the unique work name, and single() fails unless exactly one entry
            // is registered under it; get waits at most ten seconds.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_backup").get(10, TimeUnit.SECONDS).single()
            // Choosing the daily option must schedule a period of one day, which is 86,400,000 ms.
            assertEquals(TimeUnit.DAYS.toMillis(1), work.periodicityInfo!!.repeatIntervalMillis)
            // RUNNING is accepted as well, since the worker may already have started by the time
            // this is read.
            assertTrue(work.state == WorkInfo.State.ENQUEUED || work.state == WorkInfo.State.RUNNING)
        }
        setBackupEncryptionEnabled(app, true)
        // With encryption on, doWork still reports success but uploads nothing, as the next line
        // checks.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker().doWork() })
        assertFalse(StandInServer.hasBackup(me))
        setBackupEncryptionEnabled(app, false)
        // With encryption off, the same call uploads a backup for the signed-in mobile.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker().doWork() })
        assertTrue(StandInServer.hasBackup(me))
    }

    @Test fun restoreIsOfferedAfterLoginWhenABackupExists() {
        signedIn()
        // The backup is uploaded directly, without going through the backup screen.
        runBlocking { uploadBackup(app) }
        assertTrue(StandInServer.hasBackup(me))
        AppDatabase.closeDatabase(app)
        ActivityScenario.launch<LoginActivity>(Intent(app, LoginActivity::class.java).putExtra("HAS_BACKUP", true)).run {
            waitForText("شماره موبایل")
            compose.onNode(hasSetTextAction() and hasText("شماره موبایل")).performTextInput(me)
            compose.onNodeWithText("ارسال کد تایید").performClick()
            waitForText("Verification Code")
            compose.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Maryam")
            // lastCodeFor gives the code StandInServer issued to this mobile; the !! fails the
            // test if no code was sent.
            compose.onNode(hasSetTextAction() and hasText("Verification Code")).performTextInput(StandInServer.lastCodeFor(me)!!)
            compose.onNodeWithText("I accept the terms and conditions").performScrollTo().performClick()
            compose.onNodeWithText("Verify & Login").performScrollTo().performClick()
            waitForText("Data Backup Found")
            compose.onNodeWithText("Restore Backup").performClick()
            var restore = false
            // Restoring starts another activity, so each poll idles the main looper and drains
            // every started intent, noting whether one targets BackupRestoreActivity;
            // generateSequence stops at the first null, and the wait gives up after 60 seconds.
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { if (it.component?.className == BackupRestoreActivity::class.java.name) restore = true }
                restore
            }
        }
    }
}
