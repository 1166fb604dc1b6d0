// TEMPORARY placeholder, not the app's code: the stories tab's rings (StatusTabItem) call
// rememberCachedAvatarPath, whose real version in src/main/java/.../UserAvatar.kt is kept out (it
// needs avatar-sync helpers of the profile/avatar area). Delete this file when UserAvatar.kt comes
// into the build. It only looks up the avatar file already cached on disk.
package net.evlania.dubaiapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** Placeholder until UserAvatar.kt is in the build: the cached avatar file of [mobile], if any. */
@Composable
fun rememberCachedAvatarPath(mobile: String, serverAvatarPath: String?, groupId: String? = null): String? {
    val context = LocalContext.current
    val key = groupId ?: mobile
    return remember(key, serverAvatarPath) {
        AvatarStore.cacheFile(context, key).takeIf { it.exists() && it.length() > 100L }?.absolutePath
    }
}
