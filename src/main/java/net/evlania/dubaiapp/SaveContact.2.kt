/*
 * Saves a contact as an outgoing chat message. It reads the current user's profile, derives a chat
 * id from the sender mobile and a peer id built from the ad and recipient, and joins the name and
 * selected numbers into one text body. It then inserts that body through the message DAO. Toasts
 * and closing the activity run on the main dispatcher, and any exception only shows an error
 * toast.
 */
package net.evlania.dubaiapp

import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.ChatMessageEntity

internal suspend fun saveContact(
    activity: ContactDetailsActivity,
    adId: String,
    recipientMobile: String,
    contactName: String,
    selectedNumbers: SnapshotStateList<String>,
    recipientUsername: String
) {
    try {
        // 1. دریافت شناسه کاربر فعلی از جدول UserProfile
        val currentUserProfile = activity.db.userProfileDao().getUserProfile()

        // اگر کاربر فعلی وجود نداشت، عملیات را متوقف کن
        if (currentUserProfile == null) {
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, "خطا: اطلاعات کاربر یافت نشد", Toast.LENGTH_SHORT).show()
            }
            return // متوقف کردن عملیات
        }

        // A null mobile becomes an empty string, so the chat id is still computed rather than
        // aborting.
        val senderMobile = currentUserProfile.mobile ?: ""

        // 2. محاسبه chatId برای چت دو طرفه
        val finalChatId = resolveChatId(senderMobile, chatPeerId(adId, recipientMobile))

        // For name "Ali" and numbers ["1","2"] this yields "Ali\n\n1\n\n2\n\n", with a trailing
        // blank line.
        val messageContent = "$contactName\n\n${selectedNumbers.joinToString("\n\n")}\n\n"

        // 3. ساخت شیء پیام
        val msgEntity = ChatMessageEntity(
            id = 0L,
            adId = adId,
            messageId = "",
            senderId = "",
            senderUserId = "",
            recipientUsername = recipientUsername,
            recipientId = recipientMobile, // شناسه طرف مقابل
            friendMobile = recipientMobile,
            chatId = finalChatId,

            content = messageContent,

            isSenderMe = true,

            timestamp = System.currentTimeMillis(),

            // تنظیم Unread Count برای فرستنده
            unreadSender = 0,
            reply = null

        )

        activity.db.chatMessageDao().insertMessage(msgEntity)

        // اطلاع‌رسانی موفقیت به رشته اصلی
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "مخاطب با موفقیت به چت اضافه شد", Toast.LENGTH_SHORT).show()
            // The activity closes only after the insert succeeds; a thrown insert skips this and
            // reaches the catch.
            activity.finish()
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "خطا در ذخیره پیام", Toast.LENGTH_SHORT).show()
        }
    }
}
