package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService

/** The avatar syncs UserAvatar runs, joined to loadAvatar (the server check and chunked download). */
suspend fun syncAvatarIfNeeded(context: Context, mobile: String) =
    loadAvatar(context, mobile, null, mobile, mutableStateOf(0), mutableStateOf(null), mutableStateOf(false))

suspend fun syncGroupAvatarFull(context: Context, groupId: String, avatarUri: MutableState<String?>?, forceRefreshChain: Boolean) =
    loadAvatar(context, groupId, groupId, "", mutableStateOf(if (forceRefreshChain) 1 else 0), avatarUri ?: mutableStateOf(null), mutableStateOf(false))

/** Downloads [serverAvatarPath] (chunked) into the cache file of [cacheKey] and shows it. */
suspend fun downloadAvatar(context: Context, cacheKey: String, serverAvatarPath: String, localPath: MutableState<String?>) {
    val file = AvatarStore.cacheFile(context, cacheKey)
    val ok = NetworkService.downloadAvatarChunked(serverAvatarPath, file, authToken(context), ServerConfig.getBaseUrl(context))
    if (ok) withContext(Dispatchers.Main) { localPath.value = file.absolutePath }
}
