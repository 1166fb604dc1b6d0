/*
 * Opens the add-location screen in editing mode and pre-fills it with an entertainment item's
 * fields as separate intent extras rather than one parcel. The caller supplies the identifier, a
 * cleaned name, the resolved image list and an optional local video path.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent

fun openAddLocationForEditing(
    context: Context,
    uniqueId: String,
    item: TafrihatViewModel.EntertainmentItem,
    cleanName: String,
    allImages: List<String>,
    localVideoPath: String?
) {
    val intent = Intent(context, AddLocationActivity::class.java).apply {
        putExtra("isEditing", true)
        putExtra("advertisementId", uniqueId)
        // The same identifier is sent under both "advertisementId" and "uniqueId".
        putExtra("uniqueId", uniqueId)
        putExtra("title", item.title)
        putExtra("description", item.description)
        putExtra("category", item.category)
        putExtra("adName", cleanName)
        putExtra("address", item.contact.address)
        putExtra("landline", item.contact.landline)
        putExtra("mobile", item.contact.mobile)
        putExtra("whatsapp", item.contact.whatsapp)
        putExtra("instagram", item.contact.instagram)
        putExtra("website", item.contact.website)
        putExtra("email", item.contact.email)
        // If working hours are null, all three extras are left out, so the receiver finds them
        // missing rather than empty.
        item.workingHours?.let { workingHours ->
            putExtra("workingDays", workingHours.days)
            putExtra("startTime", workingHours.startTime)
            putExtra("endTime", workingHours.endTime)
        }
        // This is copied into an ArrayList because putStringArrayListExtra accepts only that type.
        putStringArrayListExtra("imagePaths", ArrayList(allImages))
        // The video extra is added only when a local path exists.
        localVideoPath?.let { putExtra("videoUri", it) }
        putExtra("latitude", item.location.latitude)
        putExtra("longitude", item.location.longitude)
    }
    context.startActivity(intent)
}
