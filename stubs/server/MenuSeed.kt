// Stand-in for the app's back-end server, used by the tests and the start command: a restaurant's
// menu archive (<category>/<name>_menu.zip holding menu.json and its .jpg pictures), put where
// /api/download_images (AdRoutes, over the Directory's file store) serves it to downloadMenu.
package stubs.server

/** Seed: the menu archive a restaurant's owner would have put on the server; returns its path. */
fun StandInServer.addMenu(category: String, name: String, menuJson: String, images: Map<String, ByteArray> = emptyMap()): String =
    synchronized(DirectoryRoutes) {
        val path = "$category/${name}_menu.zip"
        DirectoryRoutes.files[DirectoryRoutes.norm(path)] = DirectoryRoutes.zip(images + ("menu.json" to menuJson.toByteArray()))
        path
    }
