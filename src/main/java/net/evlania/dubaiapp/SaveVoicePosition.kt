/*
 * Stores the playback position for the voice keyed by message content.
 */
package net.evlania.dubaiapp

internal suspend fun saveVoicePosition(voiceMessageDao: VoiceMessageDao, message: ChatMessage, currentPos: Int) {
    voiceMessageDao.updateLastPosition(message.content, currentPos)
}
