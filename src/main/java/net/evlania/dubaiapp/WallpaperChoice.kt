/*
 * A wallpaper choice is none, a default chosen by index, or an image file path.
 */
package net.evlania.dubaiapp

sealed class WallpaperChoice {
    object None : WallpaperChoice()
    data class Default(val index: Int) : WallpaperChoice()
    data class FileImage(val path: String) : WallpaperChoice()
}
