package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Body of the `onSend` lambda in StatusTab.
 *
 * Three phases:
 *  1. **Prepare and persist** the picked URIs.
 *  2. **Wipe and send**: this user's statuses are deleted on the server, then
 *     the new story is sent via [sendPhase3].
 *  3. **Update UI**: clear the upload state, show the result and reload the
 *     status list.
 */
internal class StatusTabSendAction(
    private val urisToSend: List<Uri>,
    private val caption: String,
    private val context: Context,
    private val currentUploadId: MutableState<Long>,
    private val isUploading: MutableState<Boolean>,
    private val db: AppDatabase,
    private val myMobile: MutableState<String>,
    private val currentStoryId: MutableState<String>,
    private val myName: MutableState<String>,
    private val scope: CoroutineScope,
    private val statusUsers: MutableState<List<StatusUser>>,
    private val onUnseenCountChange: (Int) -> Unit,
    private val isLoading: MutableState<Boolean>
) {
    /**
     * Order matters: files are persisted and the server wipe runs before sendPhase3, so the new
     * story replaces older statuses rather than joining them.
     */
    suspend operator fun invoke() {
        // The timestamp doubles as the upload key: sendPhase3 receives it, and
        // StatusUploadProgress is cleared by the same value afterwards.
        val uploadId = System.currentTimeMillis()
        currentUploadId.value = uploadId
        isUploading.value = true

        // Set by sendPhase3 on the IO dispatcher.
        val anySuccess = Ref.BooleanRef()
        val anyFail    = Ref.BooleanRef()
        // All three flags start false; if none is set, the final else branch handles it.
        val allAlready = Ref.BooleanRef()

        Log.d("StatusSend", "▶ onSend — urisToSend.size=${urisToSend.size}, caption='$caption'")
        urisToSend.forEachIndexed { i, u ->
            Log.d("StatusSend", "   uri[$i] scheme=${u.scheme} path=${u.path}")
        }

        withContext(Dispatchers.IO) {
            sendPhase2(urisToSend, db, myMobile)
        }

        // Persist picked files to the DB before sending.
        persistUrisToDbBeforeSend(
            myMobile,
            db,
            context,
            currentStoryId,
            urisToSend
        )

        // Wipe this user's statuses on the server before sending the new ones.
        val deleted = deleteMyStatuses(context)
        Log.d("StatusSend", "🧹 server wipe: $deleted")

        // The three flags are only read after this returns, once withContext has finished.
        withContext(Dispatchers.IO) { sendPhase3(db, allAlready, context, uploadId, caption, anySuccess, anyFail, myMobile, myName) }

        // Clear upload state.
        isUploading.value = false
        // Zero marks that no upload is in progress.
        currentUploadId.value = 0L
        StatusUploadProgress.clear(uploadId)

        Log.d("StatusSend", "✅ onSend done — anySuccess=${anySuccess.element} anyFail=${anyFail.element}")
        // Branch order sets precedence: allAlready wins over anySuccess, and anySuccess wins over
        // anyFail, so a partial send still counts as published.
        when {
            allAlready.element -> {
                if (deleted) {
                    val dn = myMobile.value
                    // Drop cached entries for this user's mobile so the reload below fetches fresh
                    // data.
                    StatusCache.invalidateMobiles(listOf(dn))
                    Toast.makeText(context, "استوری حذف شد", Toast.LENGTH_SHORT).show()
                    // Refresh the status list.
                    loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
                }
                else
                    Toast.makeText(context, "خطا در حذف استوری", Toast.LENGTH_SHORT).show()
            }
            anySuccess.element         -> {
                Toast.makeText(
                    context,
                    if (anyFail.element) "بخشی از استوری ارسال شد" else "وضعیت منتشر شد",
                    Toast.LENGTH_SHORT
                ).show()
                loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
            }
            // With only failures, the status list is left as is and not reloaded.
            anyFail.element            ->
                Toast.makeText(context, "خطا در ارسال استوری", Toast.LENGTH_SHORT).show()
            else                       -> {
                // No flag was set, and the list is still reloaded.
                Toast.makeText(context, "وضعیت قبلاً ارسال شده است", Toast.LENGTH_SHORT).show()
                loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
            }
        }
    }
}
