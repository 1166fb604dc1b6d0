/*
 * Loads a class's details and publishes them into two Compose states: the full detail and,
 * separately, its avatar string. Other actions can then replace the avatar without touching the
 * detail.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class FetchClassDetailAction(
    private val context: Context,
    private val classId: String,
    private val detailState: MutableState<ClassDetailInfo?>,
    private val currentAvatarState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                val detail = fetchClassDetail(context, classId)
                // On null, both states keep their previous values.
                if (detail != null) {
                    detailState.value = detail
                    currentAvatarState.value = detail.avatar
                }
    }
}
