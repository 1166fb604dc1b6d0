/*
 * Holds a MIME type pattern that matches any image type.
 */
package net.evlania.dubaiapp

object Constants {
    const val MIME_TYPE_IMAGE = "image/*"
}
