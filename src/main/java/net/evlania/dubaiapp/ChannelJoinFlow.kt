package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.GroupMembershipEntity

/**
 * جریان «پیوستن به کانال»:
 *  ۱) درخواست عضویت → true/false
 *  ۲) در صورت موفقیت، ثبت در Room (IO)
 *  ۳) در صورت خطا، پیام خطا + بازگرداندن `isJoining`
 */
suspend fun joinChannelFlow(
    context: android.content.Context,
    groupId: String,
    onJoined: () -> Unit,
    isJoining: androidx.compose.runtime.MutableState<Boolean>
) {
    val success = subscribeToChannel(context, groupId)
    // On failure nothing is written to Room; only the joining flag resets.
    if (!success) {
        isJoining.value = false
        ChatStatusBar.showTransient("خطا در پیوستن به کانال")
        return
    }
    // The Room write runs on IO, and onJoined fires only after it completes.
    withContext(Dispatchers.IO) {
        AppDatabase.getInstance(context).groupMembershipDao()
            .upsert(GroupMembershipEntity(groupId, true))
    }
    isJoining.value = false
    onJoined()
    ChatStatusBar.showTransient("به کانال پیوستید ✓")
}
