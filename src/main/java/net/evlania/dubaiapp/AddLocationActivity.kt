/*
 * Starts the ad creation wizard, either empty or filled in to edit an existing ad. Before setting
 * content it builds an AdFormValues from the intent extras, but only when the boolean extra
 * isEditing is true; otherwise the default AdFormValues is used. The wizard receives these values
 * once and calls back to finish the activity when it is done.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.shared.LatLng
import net.evlania.dubaiapp.ui.theme.AdCreationProcess
import net.evlania.dubaiapp.ui.theme.AdFormValues
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class AddLocationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openAddLocationForEditing's extras open the wizard filled; without them it starts empty.
        val initial = if (intent.getBooleanExtra("isEditing", false)) intent.run {
            // Missing string extras become empty strings and missing image paths an empty list,
            // but videoUri stays null. uniqueId falls back to advertisementId, then to "".
            AdFormValues(
                isEditing = true,
                uniqueId = getStringExtra("uniqueId") ?: getStringExtra("advertisementId") ?: "",
                title = getStringExtra("title") ?: "",
                description = getStringExtra("description") ?: "",
                category = getStringExtra("category") ?: "",
                address = getStringExtra("address") ?: "",
                landline = getStringExtra("landline") ?: "",
                mobile = getStringExtra("mobile") ?: "",
                whatsapp = getStringExtra("whatsapp") ?: "",
                instagram = getStringExtra("instagram") ?: "",
                website = getStringExtra("website") ?: "",
                email = getStringExtra("email") ?: "",
                workingDays = getStringExtra("workingDays") ?: "",
                startTime = getStringExtra("startTime") ?: "",
                endTime = getStringExtra("endTime") ?: "",
                imagePaths = getStringArrayListExtra("imagePaths") ?: emptyList(),
                videoUri = getStringExtra("videoUri"),
                location = if (hasExtra("latitude")) LatLng(getDoubleExtra("latitude", 0.0), getDoubleExtra("longitude", 0.0)) else null,
            )
        } else AdFormValues()
        setContent {
            DubaiAppTheme {
                AdCreationProcess(initial) {
                    finish()
                }
            }
        }
    }
}
