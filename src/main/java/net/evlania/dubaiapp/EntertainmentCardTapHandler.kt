/*
 * Handles pointer input on an entertainment card: a tap copies the item into parcel types and
 * opens the detail screen, and a long press only sets a shared dialog flag, and only for admins.
 * The handler keeps the admin flag, the dialog state, the item and a context, and passes them as
 * arguments to two stateless companion helpers. A long press has no effect other than setting that
 * MutableState to true; the code that owns the state decides what appears.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class EntertainmentCardTapHandler(
    private val isAdmin: Boolean,
    private val showOptionsDialogState: MutableState<Boolean>,
    private val item: TafrihatViewModel.EntertainmentItem,
    private val context: Context
) : PointerInputEventHandler {
    /**
     * detectTapGestures suspends and keeps waiting for gestures inside this scope. It sends each
     * gesture to one callback, so a long press does not also fire onTap.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset ->
                onLongPressAction(isAdmin, showOptionsDialogState, offset)
            },
            onTap = { offset ->
                openEntertainmentDetail(item, context, offset)
            }
        )
    }
companion object {
    /**
     * For non-admins this does nothing, so a long press by a regular user gives no visible
     * reaction.
     */
    private fun onLongPressAction(
        isAdmin: Boolean,
        showOptionsDialogState: MutableState<Boolean>,
        offset: Offset
    ) {
        // Only admins get the options dialog on long press
        if (isAdmin) {
            // This only ever sets the flag to true; clearing it is left to whoever holds the
            // state.
            showOptionsDialogState.value = true
        }
    }

    /**
     * Copies the item field by field into parcel types so it can travel as an intent extra; null
     * working hours stay null.
     */
    private fun openEntertainmentDetail(
        item: TafrihatViewModel.EntertainmentItem,
        context: Context,
        offset: Offset
    ) {
        // Main image first, then the remaining images without duplicating it
        val allImages = ArrayList<String>().apply {
            // An empty main path is skipped, and the filter below then also drops empty entries
            // from images.
            if (item.imagePath.isNotEmpty()) add(item.imagePath)
            // Example: imagePath "a.jpg" and images ["b.jpg","a.jpg"] give ["a.jpg","b.jpg"];
            // other duplicates inside images are kept.
            addAll(item.images.filter { it != item.imagePath })
        }

        val parcelItem = EntertainmentItemParcel(
            title = item.title,
            description = item.description,
            imagePaths = allImages,
            category = item.category,
            contact = ContactInfoParcel(
                address = item.contact.address,
                landline = item.contact.landline,
                mobile = item.contact.mobile,
                whatsapp = item.contact.whatsapp,
                instagram = item.contact.instagram,
                website = item.contact.website,
                email = item.contact.email,
                telegram = item.contact.telegram
            ),
            location = LocationParcel(
                latitude = item.location.latitude,
                longitude = item.location.longitude
            ),
            videoFile = item.videoFile,
            workingHours = item.workingHours?.let { wh ->
                WorkingHoursParcel(
                    days = wh.days,
                    startTime = wh.startTime,
                    endTime = wh.endTime
                )
            },
            fileName = item.fileName,
            username = item.username,
            usermobile = item.usermobile,
            avatarPath = item.avatarPath,
            imagePath = item.imagePath
        )

        val intent = Intent(context, EntertainmentDetailActivity::class.java).apply {
            // The receiving activity has to read the parcel under this same key.
            putExtra("entertainment", parcelItem)
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in needs to be an Activity
        // context.
        context.startActivity(intent)
    }
}

}
