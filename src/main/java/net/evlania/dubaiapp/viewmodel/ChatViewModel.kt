/*
 * Keeps a newest-first list of one conversation's chat messages, read from a database query whose
 * row limit grows in steps of PAGE_SIZE. loadMessages cancels any earlier load, resets the limit
 * and collects the query through flatMapLatest, so every limit change from loadMore starts a new
 * query. Each result is de-duplicated, turned into ChatMessage values, sorted and published
 * through messages. loadMore only has an effect once loadMessages has started a collection.
 * Factory builds the ViewModel around a given AppDatabase.
 */
package net.evlania.dubaiapp.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import net.evlania.dubaiapp.ChatMessage
import net.evlania.dubaiapp.WebSocketService
import net.evlania.dubaiapp.data.database.AppDatabase

class ChatViewModel(private val db: AppDatabase) : ViewModel() {

    /**
     * Starts empty and is replaced with a whole new sorted list on each emission from the query.
     */
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    // 🔥 تعداد پیام‌های بارگذاری شده
    private val pageLimit = MutableStateFlow(PAGE_SIZE)

    // 🔥 Job برای مدیریت بارگذاری
    private var loadJob: Job? = null

    /**
     * Only changes logging: it is cleared after the first list is published.
     */
    private var isFirstLoad = true

    /**
     * For example, 50 becomes 100, and flatMapLatest drops the 50-row query and runs one with 100
     * rows; the next loadMessages call puts it back to 50.
     */
    fun loadMore() {
        pageLimit.value += PAGE_SIZE
    }

    /**
     * The restart is launched in viewModelScope, so if the ViewModel is cleared during the 500 ms
     * delay the service is stopped but not started again.
     */
    fun restartWebSocketService(context: Context) {
        WebSocketService.stopService(context)
        viewModelScope.launch {
            delay(500)
            WebSocketService.startService(context)
        }
    }

    fun loadMessages(conversationMobile: String) {

        if (!isFirstLoad) {
            Log.d("ChatViewModel", "بارگذاری مجدد پیام‌ها")
        }

        // 🔥 لغو Job قبلی
        loadJob?.cancel()
        // A new conversation always starts at one page; the StateFlow gives this value to the new
        // collector even when it did not change.
        pageLimit.value = PAGE_SIZE

        // The context carries its own SupervisorJob, so this coroutine is not a child of
        // viewModelScope's job; that is why onCleared cancels it through loadJob.
        loadJob = viewModelScope.launch(Dispatchers.IO + SupervisorJob()) {
            try {
                // debounce(150) publishes a list only after 150 ms without a newer one, so a burst
                // of database changes gives one update.
                pageLimit
                    .flatMapLatest { limit ->
                        db.chatMessageDao().getChatMessagesPaged(conversationMobile, limit)
                    }
                    .debounce(150)
                    .flowOn(Dispatchers.IO)
                    .catch { e ->
                        Log.e("ChatViewModel", "خطا در Flow پیام‌ها: ${e.message}")
                        // After an error the list becomes empty and the flow ends, so later
                        // database changes are not seen until loadMessages is called again.
                        emit(emptyList())
                    }
                    .collect { entities ->
                        Log.d("ChatViewModel", "تعداد ${entities.size} پیام دریافت شد")

                        // 🔥 جلوگیری از پیام‌های تکراری
                        val uniqueEntities = entities.distinctBy { entity ->
                            entity.messageId.ifBlank { "${entity.timestamp}_${entity.senderMobile}" }
                        }

                        // تبدیل Entity به ChatMessage
                        val chatMessages = uniqueEntities.map { entity ->
                            ChatMessage(
                                content = entity.message,
                                isFromMe = entity.isFromMe,
                                timestamp = entity.timestamp,
                                messageId = entity.messageId,
                                messageStatus = entity.messageStatus,
                                scheduledAt = entity.scheduledAt,
                                imagePath = entity.imagePath,
                                senderName = entity.senderName,
                                senderMobile = entity.senderMobile,
                                reaction = entity.reaction,
                                otherReaction = entity.otherReaction,
                                allReactions = entity.allReactions,
                                imgGroupId = entity.imgGroupId,
                                isEdited = entity.isEdited,
                                replyToMessageId = entity.replyToMessageId,
                                replyToSenderName = entity.replyToSenderName,
                                replyToText = entity.replyToText,
                                fileServerSha256 = entity.fileServerSha256,
                                fileServerMissing = entity.fileServerMissing,
                                localVideoPath = entity.localVideoPath,
                                thumbPath = entity.thumbPath,
                                previewLocalPath = entity.previewLocalPath,
                                liveLocationCount = entity.liveLocationCount,
                                previewTitle = entity.previewTitle,
                                previewDescription = entity.previewDescription,
                                previewImageUrl = entity.previewImageUrl,
                                previewDomain = entity.previewDomain,
                                viewOnceOpened = entity.viewOnceOpened
                            )
                        }

                        // 🔥 مرتب‌سازی نهایی - همیشه descending (جدیدترها در State[0])
                        val sortedMessages = chatMessages.sortedWith(
                            compareByDescending<ChatMessage> { it.timestamp }
                                .thenByDescending { it.messageId }
                        )

                        // Sorted by timestamp, then by messageId, both descending, so index 0 is
                        // the newest message. Before that, distinctBy keeps the first entity per
                        // key: the messageId, or "timestamp_senderMobile" when the id is blank, so
                        // two blank-id rows at 1000 from the same sender leave one.
                        _messages.value = sortedMessages
                        isFirstLoad = false
                    }
            } catch (e: Exception) {
                // This is the JVM type that coroutine cancellation throws, so a cancelled load is
                // only logged and not reported as an error.
                if (e is CancellationException) {
                    Log.d("ChatViewModel", "بارگذاری پیام‌ها لغو شد")
                } else {
                    Log.e("ChatViewModel", "خطا در دریافت پیام‌ها: ${e.message}")
                }
            }
        }
    }

    override fun onCleared() {
        // This is needed because loadJob does not end together with viewModelScope.
        loadJob?.cancel()
        super.onCleared()
        Log.d("ChatViewModel", "پاکسازی ViewModel")
    }

    companion object {
        /**
         * Both the first row limit and the step that loadMore adds.
         */
        private const val PAGE_SIZE = 50
    }

    class Factory(private val db: AppDatabase) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ChatViewModel or a supertype of it is supported; any other class throws
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
                return ChatViewModel(db) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
