/*
 * Declares the platform abstraction, which exposes only a name string.
 */
package net.evlania.dubaiapp.shared

interface Platform {
    val name: String
}
