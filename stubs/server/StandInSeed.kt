// Stand-in for the app's back-end server, used by the tests and the start command: the
// test-side helpers that read or seed the in-memory store (what a test needs and the app's
// own calls can't produce here, since there is no SMS, no admin panel and no upload route).
package stubs.server

/** The login code last made for [mobile] by /api/send-code (the one printed to the log), or null. */
fun StandInServer.lastCodeFor(mobile: String): String? = Store.lastCode(mobile)

/** Refuses [mobile] at send-code, verify-code and the socket, with [reason] in the message. */
fun StandInServer.block(mobile: String, reason: String) {
    synchronized(Store) { Store.user(mobile).blockReason = reason }
}

/** Gives [mobile] a role ("admin" makes /api/check-admin-mobile answer is_admin=true). */
fun StandInServer.setRole(mobile: String, role: String) {
    synchronized(Store) { Store.user(mobile).role = role }
}

/** Stores [bytes] as the avatar of [mobile], served at /Dubai/Avatars/<name>_<mobile>_avatar.jpg. */
fun StandInServer.putAvatar(mobile: String, bytes: ByteArray) = Store.putAvatar(mobile, bytes)

/** Adds a banner at [position] whose image is served from /uploads/banners/<file>. */
fun StandInServer.addBanner(position: String, file: String, bytes: ByteArray) {
    synchronized(Store) {
        val path = "/uploads/banners/$file"
        Store.bannerFiles[path] = bytes
        Store.banners += Banner(position, path)
    }
}

/** A token for [mobile] as a finished login would give it, for tests whose job starts signed in. */
fun StandInServer.signIn(mobile: String): String = Store.user(mobile).let { Store.newToken(mobile) }

/** Publishes a sticker pack (what the admin panel would do), its files served at /Stickers/<name>/<file>. */
fun StandInServer.addStickerPack(name: String, title: String, files: Map<String, ByteArray>) {
    synchronized(Store) { Store.stickerPacks += StickerPack(name, title, files.map { StickerFile(it.key, it.value) }) }
}
