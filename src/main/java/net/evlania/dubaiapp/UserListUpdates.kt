/*
 * Merges server updates into Compose state: a non-empty avatar map replaces the whole avatar map,
 * and name updates keyed by mobile rename the matching users.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * به‌روزرسانی آواتار و اسم کاربران
 * خروجی: users و avatarPathMap
 */
fun applyUserUpdates(
    newAvatarMap: Map<String, String>,
    nameUpdates: Map<String, String>,
    avatarPathMap: MutableState<Map<String, String>>,
    users: MutableState<List<UserInfo>>
) {
    if (newAvatarMap.isNotEmpty()) {
        avatarPathMap.value = newAvatarMap
    }
    if (nameUpdates.isEmpty()) return
    val current = users.value
    val updated = current.map { u ->
        val newName = nameUpdates[u.mobile]
        // Users with no entry, or whose name is already the same, keep their original instance.
        if (newName != null && newName != u.name) u.copy(name = newName) else u
    }
    users.value = updated
}
