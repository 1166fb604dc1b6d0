/*
 * Handles a tap on a story by logging it and then launching a coroutine in the given scope. The
 * coroutine first waits for the cache lookup on the IO dispatcher, then serializes every status to
 * JSON and starts the viewer through the activity-result launcher. Because of that order, the
 * intent is built only after the local paths are known. The viewer's result returns through the
 * launcher's own callback, not through this class.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

import org.json.JSONArray
import org.json.JSONObject

/**
 * Opens StoryViewerActivity for the tapped user. The cached local path of
 * each status, looked up on the IO dispatcher, is passed along with it.
 */
internal class StoryTapHandler(
    private val user: StatusUser,
    private val scope: CoroutineScope,
    private val context: Context,
    private val storyViewerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val db: AppDatabase,
    private val myMobileState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        Log.d(
            "StoryFlow",
            "👆 TAP روی استوری user=${user.mobile} " +
                "name=${user.name} isMine=${user.isMine} " +
                "statusCount=${user.statuses.size}"
        )
        scope.launch {
            val cachePaths = withContext(Dispatchers.IO) {
                // The result is looked up by status id, so it must be keyed by the same id that is
                // written into each JSON entry.
                itemsWithCache(user, db)
            }
            val intent = Intent(
                context, StoryViewerActivity::class.java
            ).apply {
                putExtra("mobile", user.mobile)
                putExtra("name", user.name)
                putExtra("avatar", user.avatar)
                // The viewer's mobile is read when the coroutine runs, not when the tap is
                // handled.
                putExtra("viewer_mobile", myMobileState.value)
                putExtra("is_mine", user.isMine)
                val arr = JSONArray()
                user.statuses.forEach { s ->
                    val o = JSONObject().apply {
                        put("id", s.id)
                        // The optional fields doc_id and cover_url are omitted when empty rather
                        // than stored as empty strings, so the reader must treat a missing key as
                        // empty.
                        if (s.docId.isNotEmpty()) put("doc_id", s.docId)
                        put("media_url", s.mediaUrl)
                        put("media_type", s.mediaType)
                        put("caption", s.caption)
                        put("created_at", s.createdAt)
                        if (s.coverUrl.isNotEmpty()) put("cover_url", s.coverUrl)
                        // A status with no cache entry, or with an empty cached path, gets no
                        // local_path key at all.
                        val lp = cachePaths[s.id] ?: ""
                        if (lp.isNotEmpty()) put("local_path", lp)
                    }
                    arr.put(o)
                }
                // The whole list travels as a single string extra.
                putExtra("statuses_json", arr.toString())
            }
            storyViewerLauncher.launch(intent)
        }
    }
}
