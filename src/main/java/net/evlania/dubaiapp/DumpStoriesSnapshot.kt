/*
 * Diagnostic dump of the Room stories table to logcat under the StoryDump tag. It loads active and
 * expired rows through the story DAO, splits them by the isMine flag, and logs counts, then one
 * line per own row and a per-mobile summary of everyone else. Any exception from the queries or
 * logging is caught and logged as an error instead of propagating.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

// Logs the current contents of the stories table; returns the result of the last log call.
suspend fun dumpStoriesSnapshot(db: AppDatabase, myMobile: MutableState<String>): Int {
    return try {
        val active = db.storyDao().getAllActive()
        val expired = db.storyDao().getExpired()
        Log.d("StoryDump", "📊 ━━━━━━ Room DB stories table snapshot ━━━━━━")
        Log.d("StoryDump", "📊 myMobile=${myMobile.value}")
        Log.d("StoryDump", "📊 total active rows: ${active.size} | expired rows: ${expired.size}")

        val mineActive = active.filter { it.isMine }
        val mineExpired = expired.filter { it.isMine }
        // Other users' rows come from the active list only, so their expired rows count toward the
        // totals but are not broken down.
        val others = active.filterNot { it.isMine }
        Log.d("StoryDump", "📊 mine (active): ${mineActive.size} | mine (expired): ${mineExpired.size} | others (active): ${others.size}")

        Log.d("StoryDump", "📊 ─── MINE ACTIVE ───")
        mineActive.forEachIndexed { i, r ->
            Log.d("StoryDump", "📊 [m$i] itemId=${r.itemId} | mobile=${r.mobile} | type=${r.mediaType} | localPath='${r.localPath}' | syncStatus=${r.syncStatus} | serverMediaUrl=${r.serverMediaUrl} | createdAt=${r.createdAt} | expiresAt=${r.expiresAt}")
        }

        Log.d("StoryDump", "📊 ─── MINE EXPIRED ───")
        mineExpired.forEachIndexed { i, r ->
            Log.d("StoryDump", "📊 [me$i] itemId=${r.itemId} | mobile=${r.mobile} | type=${r.mediaType} | localPath='${r.localPath}' | syncStatus=${r.syncStatus} | expiresAt=${r.expiresAt}")
        }

        Log.d("StoryDump", "📊 ─── OTHERS ACTIVE (per mobile) ───")
        // groupBy keeps mobiles in first-seen order: rows for A, B, A log A with 2 items, then B
        // with 1.
        others.groupBy { it.mobile }.forEach { (mob, rows) ->
            Log.d("StoryDump", "📊   $mob: ${rows.size} item(s) | types=${rows.map { it.mediaType }} | dlStatus=${rows.map { it.downloadStatus }}")
        }

        Log.d("StoryDump", "📊 ━━━━━━ END dump ━━━━━━")
    } catch (e: Exception) {
        Log.e("StoryDump", "❌ خطا در dump: ${e.message}")
    }
}
