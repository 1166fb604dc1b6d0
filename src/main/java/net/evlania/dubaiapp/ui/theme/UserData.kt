/*
 * Holds one user's profile; with every default it has blank text fields, role "user" and no
 * avatar.
 */
package net.evlania.dubaiapp.ui.theme

import android.net.Uri

data class UserData(
    val name: String = "",
    val surname: String = "",
    val mobile: String = "",
    val email: String = "",
    val role: String = "user", // Default role
    val avatarUri: Uri? = null
)
