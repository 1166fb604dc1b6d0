/*
 * A suspending wrapper that forwards to the playback history DAO's stopAllTracks.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun stopAllTracks(database: AppDatabase) {
    database.playbackHistoryDao().stopAllTracks()
}
