/*
 * Sends the verification code and registration fields from the login view model to the server. On
 * success, it marks the referrer as shown when one exists, then invokes the callback. When the
 * server reports failure, nothing is shown here. A thrown exception shows a short connection-error
 * toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Function to verify code and login
internal suspend fun verifyAndLogin(mobileNumber: String, loginViewModel: LoginViewModel, context: Context, onLoginSuccess: () -> Unit) {
    try {
        val success = sendVerificationCodeToServer(
            mobileNumber,
            loginViewModel.verificationCode,
            loginViewModel.name,
            loginViewModel.email,
            loginViewModel.password,
            context
        )
        if (success) {
            // علامت زدن KV برای "به معرّف نشان داده شد"
            if (loginViewModel.referrerName != null) {
                // The request runs on the IO dispatcher, and its failure is swallowed, so login
                // still proceeds.
                try { withContext(Dispatchers.IO) { markReferrerShown(context, mobileNumber) } } catch (_: Exception) {}
            }
            onLoginSuccess()
        }
    } catch (e: Exception) {
        Toast.makeText(context, LocalizationManager.t("connection_error", "Connection error"), Toast.LENGTH_SHORT).show()
    }
}
