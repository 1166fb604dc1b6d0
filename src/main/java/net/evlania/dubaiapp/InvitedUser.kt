/*
 * Immutable record of an invited user; avatar defaults to empty when omitted.
 */
package net.evlania.dubaiapp

data class InvitedUser(
    val name     : String,
    val mobile   : String,
    val joinedAt : String,
    val avatar   : String = ""
)
