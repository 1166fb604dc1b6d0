/*
 * Shows one user's stories. It reads the owner's details and a JSON array of statuses from the
 * launching intent, then turns them into a list of StatusItem entries and a map from id to local
 * file path. Both are handed to StoryViewerScreen. Each screen callback ends the activity with a
 * result extra that tells the caller what happened: the story was viewed, the add sheet was
 * requested, or the story was deleted. A delete clears StatusCache and the owner's Room rows only
 * after the server step reports success or is skipped.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.view.WindowCompat
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONArray

class StoryViewerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ── Window flags ────────────────────────────────────────────
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // FLAG_SECURE, set just above, blocks screenshots and non-secure displays. Fullscreen then
        // hides the status bar while stories play.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // With ADJUST_NOTHING the keyboard neither resizes nor pans the story layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Content draws edge to edge behind the system bars, so the composable has to handle any
        // insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // ── Intent extras ───────────────────────────────────────────
        val mobile        = intent.getStringExtra("mobile") ?: ""
        val name          = intent.getStringExtra("name") ?: ""
        val avatar        = intent.getStringExtra("avatar") ?: ""
        val viewerMobile  = intent.getStringExtra("viewer_mobile") ?: ""
        // A missing extra becomes "[]" so that parsing yields zero statuses instead of throwing.
        // The string extras above fall back to "" in the same way.
        val statusesJson  = intent.getStringExtra("statuses_json") ?: "[]"

        Log.d("StoryFlow", "🎬 StoryViewerActivity.onCreate — owner=$mobile name=$name viewer=$viewerMobile jsonLen=${statusesJson.length}")

        // ── Parse statuses ──────────────────────────────────────────
        val statuses         = mutableListOf<StatusItem>()
        val localPathMap     = mutableMapOf<String, String>()

        // One try covers the whole loop. If one element is malformed, the items parsed before it
        // stay in the list and the rest are dropped.
        try {
            val arr = JSONArray(statusesJson)
            Log.d("StoryFlow", "📋 parse statuses: count=${arr.length()}")
            for (i in 0 until arr.length()) {
                val json      = arr.getJSONObject(i)
                val id        = json.optString("id", "")
                // When doc_id is absent or empty, the status id is used instead, and either value
                // then goes through normalizeStatusObjectId.
                val docId     = normalizeStatusObjectId(json.optString("doc_id", "").ifEmpty { id })
                val mediaUrl  = json.optString("media_url", "")
                val mediaType = json.optString("media_type", "")
                val localPath = json.optString("local_path", "")
                Log.d("StoryFlow", "   [$i] id=$id docId=$docId type=$mediaType url=$mediaUrl localPath='$localPath' (hasLocal=${localPath.isNotEmpty()})")
                statuses.add(
                    StatusItem(
                        id         = id,
                        mediaUrl   = mediaUrl,
                        mediaType  = mediaType,
                        caption    = json.optString("caption", ""),
                        createdAt  = json.optString("created_at", ""),
                        viewed     = false,
                        docId      = docId,
                        coverUrl   = json.optString("cover_url", "")
                    )
                )
                // The map is keyed by id, not docId, and only non-empty paths are stored. If an id
                // appears twice, the later path wins.
                if (localPath.isNotEmpty()) localPathMap[id] = localPath
            }
        } catch (e: Exception) {
            Log.e("StoryFlow", "❌ Parse error: ${e.message}", e)
        }
        Log.d("StoryFlow", "🎬 statuses=${statuses.size} localPathsAvailable=${localPathMap.size}")

        // docId of the first status
        val firstUnviewedDocId = statuses.firstOrNull()?.docId ?: ""

        setContent {
            // This scope is tied to the composition, so a delete still running when the
            // composition leaves is cancelled.
            val coroutineScope = rememberCoroutineScope()
            StoryViewerScreen(
                storyName    = name,
                storyMobile  = mobile,
                storyAvatar  = avatar,
                viewerMobile = viewerMobile,
                statusId     = firstUnviewedDocId,
                statuses     = statuses,
                localPathMap = localPathMap,
                onBack = {
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("viewed_mobile", mobile)
                    )
                    finish()
                },
                onAddStatus = {
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("open_add_sheet", true)
                    )
                    finish()
                },
                // ── حذف کل استوری ──
                onDeleteMyStatus = {
                    coroutineScope.launch {
                        val ctx = this@StoryViewerActivity
                        // فقط ID هگز ۲۴ کاراکتری از سرور حذف می‌شه؛ بقیه local-only
                        val localOnly = firstUnviewedDocId.length != 24 ||
                            !firstUnviewedDocId.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' }
                        // Only an id of exactly 24 hex characters, such as 24 chars from 0-9a-f,
                        // goes to the server. An empty id or one like "abc" counts as local-only
                        // and is treated as deleted.
                        val ok = if (localOnly) {
                            Log.d("StoryViewer", "ℹ️ statusId='$firstUnviewedDocId' (len=${firstUnviewedDocId.length}) — local-only، سرور skip")
                            true
                        } else {
                            // This server call is the only branch that can make ok false.
                            deleteEntireStatus(ctx, firstUnviewedDocId)
                        }
                        if (ok) {
                            // The owner's cached statuses are dropped so the next load reflects
                            // the deletion.
                            StatusCache.invalidateMobiles(listOf(mobile))
                            // پاک کردن از Room
                            try {
                                val roomDao = AppDatabase.getInstance(ctx).storyDao()
                                roomDao.deleteAllForUser(mobile)
                                Log.d("StoryViewer", "🗑️ storyDao.deleteAllForUser($mobile) ✅")
                            } catch (e: Exception) {
                                // A Room failure is only logged; the activity still finishes with
                                // story_deleted set.
                                Log.e("StoryViewer", "خطا در پاک‌کردن storyDao: ${e.message}")
                            }
                            // برگشت با flag
                            setResult(RESULT_OK, Intent().putExtra("story_deleted", true))
                            finish()
                        } else {
                            // On server failure nothing local is touched and the viewer stays
                            // open, so the user can try again.
                            Toast.makeText(ctx, "خطا در پاک کردن استوری از سرور — لطفاً اینترنت رو چک کنید و دوباره امتحان کنید", Toast.LENGTH_LONG).show()
                            Log.w("StoryViewer", "⚠️ server delete نشد — local دست‌نخورده موند")
                        }
                    }
                }
            )
        }
    }
}
