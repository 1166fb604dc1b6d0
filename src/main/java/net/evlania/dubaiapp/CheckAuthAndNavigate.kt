/*
 * Sends the user to the home route when a stored auth token exists, otherwise to the login route.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.navigation.NavHostController

fun checkAuthAndNavigate(context: Context, navController: NavHostController) {
    val token = authTokenBlocking(context)
    if (token.isNotEmpty()) {
        navController.navigate("home")
    } else {
        navController.navigate("login")
    }
}
