/*
 * Fetches the group detail and writes it and its avatar into Compose state through two setters
 * that the role-change and avatar-removal helpers also call.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

fun setDetail(detail: MutableState<GroupDetailInfo?>, value: GroupDetailInfo) { detail.value = value }

fun setCurrentAvatar(currentAvatar: MutableState<String>, value: String) { currentAvatar.value = value }

suspend fun loadGroupDetail(context: Context, groupId: String, myMobile: String, detail: MutableState<GroupDetailInfo?>, currentAvatar: MutableState<String>) {
  val r = fetchGroupDetail(context, groupId, myMobile)
  // A null result leaves both states untouched.
  if (r != null) {
    setDetail(detail, r)
    setCurrentAvatar(currentAvatar, r.avatar)
  }
}
