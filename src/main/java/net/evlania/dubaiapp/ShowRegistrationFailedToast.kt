/*
 * Shows a long toast with the localized registration_failed message, passing an English default.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

private fun showRegistrationFailedToast(context: Context) {
    Toast.makeText(context, LocalizationManager.t("registration_failed", "Registration failed. Please try again."), Toast.LENGTH_LONG).show()
}
