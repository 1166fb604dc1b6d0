/*
 * Holds the display name, avatar URL and initials shown for one reacting user.
 */
package net.evlania.dubaiapp

data class ReactorInfo(val name: String, val avatarUrl: String, val initials: String)
