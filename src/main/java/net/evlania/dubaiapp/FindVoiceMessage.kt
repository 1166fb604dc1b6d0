/*
 * Fetches the cached voice entity whose key is the message's content.
 */
package net.evlania.dubaiapp

internal suspend fun findVoiceMessage(voiceMessageDao: VoiceMessageDao, message: ChatMessage): VoiceMessageEntity? {
    return voiceMessageDao.getVoiceCached(message.content)
}
