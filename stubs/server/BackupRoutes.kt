// Stand-in for the app's back-end server, used by the tests and the start command: the backup
// area's routes. POST /api/backup/upload (the backup bytes as the body, header X-Backup-Encrypted:
// true|false; stored per user), GET /api/backup/info (exists, created_at, size, encrypted),
// GET /api/backup/download (the stored bytes, with the same X-Backup-Encrypted header; 404 when
// none). All need the login token (Bearer or auth_token cookie).
package stubs.server

import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object BackupRoutes {
    class StoredBackup(val bytes: ByteArray, val encrypted: Boolean, val createdAt: Long)

    /** The last backup uploaded by each mobile. */
    val backups = HashMap<String, StoredBackup>()

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        if (path !in setOf("/api/backup/upload", "/api/backup/info", "/api/backup/download")) return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        synchronized(this) {
            return when (path) {
                "/api/backup/upload" -> {
                    if (req.method != "POST") return RestRoutes.json(405) { put("success", false) }
                    val b = StoredBackup(req.body.readByteArray(), req.getHeader("X-Backup-Encrypted") == "true", System.currentTimeMillis())
                    backups[user.mobile] = b
                    RestRoutes.json { put("success", true); put("size", b.bytes.size); put("created_at", b.createdAt) }
                }
                "/api/backup/info" -> {
                    val b = backups[user.mobile]
                    RestRoutes.json {
                        put("success", true)
                        put("exists", b != null)
                        put("created_at", b?.createdAt ?: 0L)
                        put("size", b?.bytes?.size ?: 0)
                        put("encrypted", b?.encrypted ?: false)
                    }
                }
                else -> backups[user.mobile]?.let {
                    RestRoutes.file(it.bytes).setHeader("X-Backup-Encrypted", it.encrypted.toString())
                } ?: RestRoutes.notFound()
            }
        }
    }

    @Synchronized fun clear() = backups.clear()
}

/** True when [mobile] has a backup stored on the stand-in. */
fun StandInServer.hasBackup(mobile: String): Boolean = synchronized(BackupRoutes) { mobile in BackupRoutes.backups }
