package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

// Navigation graph for the app: the auth check, login, verification and home routes.
@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // Created outside the NavHost, so the login and verification routes share one LoginViewModel
    // instance instead of getting one per destination.
    val viewModel : LoginViewModel = viewModel()

    val context = LocalContext.current

    NavHost(navController = navController, startDestination = "check_auth") {
        composable("check_auth") {
            val checkAuth = remember(context, navController) {
                {
                    if (AuthPreferences.isLoggedIn(context)) {
                        context.startActivity(Intent(context, MainActivity::class.java))
                        (context as? Activity)?.finish()
                    } else {
                        navController.navigate("login") {
                            // Dropping check_auth keeps Back from login from landing on it and
                            // rerunning the check.
                            popUpTo("check_auth") { inclusive = true }
                        }
                    }
                }
            }
            // Keyed on Unit, so the check runs once when this destination first enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                checkAuth()
            }
        }

        composable("login") {
            val onSendOtp = remember(navController) {
                { phone: String ->
                    navController.navigate("verification/${phone}")
                }
            }
            LoginScreen(onSendOtp, context, viewModel)
        }

        composable("verification/{mobileNumber}") { backStackEntry ->
            val mobile = backStackEntry.arguments?.getString("mobileNumber") ?: ""
            val onVerified = remember(navController) {
                {
                    navController.navigate("home") {
                        // Removing login and everything above it means Back from home leaves the
                        // graph instead of returning to the OTP screens.
                        popUpTo("login") { inclusive = true }
                    }
                }
            }
            VerificationScreen(mobile, viewModel, context, onVerified)
        }
        composable("home") {
            val onLogout = remember(context, navController) {
                {
                    clearToken(context)
                    navController.navigate("login") {
                        // Clearing home means Back after logout cannot reopen it without signing
                        // in again.
                        popUpTo("home") { inclusive = true }
                    }
                }
            }
            val onOpenMain = remember(context) {
                {
                    context.startActivity(Intent(context, MainActivity::class.java))
                    (context as? Activity)?.finish()
                }
            }
            HomeScreen(onLogout, onOpenMain)
        }
    }
}
