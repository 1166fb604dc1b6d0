/*
 * Carries one entertainment listing across a Parcel. writeToParcel writes the fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order. Contact, location and
 * the optional working hours are handled by their own parcel classes. Any new field must be
 * written and read at the same position, or every later read misaligns.
 */
package net.evlania.dubaiapp

import android.os.Parcel
import android.os.Parcelable

data class EntertainmentItemParcel(
    val title: String,
    val description: String,
    val imagePaths: List<String>,
    val category: String,
    val contact: ContactInfoParcel,
    val location: LocationParcel,
    val videoFile: String = "",
    val workingHours: WorkingHoursParcel? = null,
    val specifications: String = "{}",
    val fileName: String = "",
    val username: String = "",
    val usermobile: String = "",
    val avatarPath: String = "",
    val imagePath: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(imagePaths)
        parcel.writeString(category)
        // Contact and location are written inline rather than through writeParcelable, so the
        // reader must call their CREATOR directly at this exact point in the sequence.
        contact.writeToParcel(parcel, flags)
        location.writeToParcel(parcel, flags)
        parcel.writeString(videoFile)
        // Presence flag for the optional working hours
        parcel.writeInt(workingHours?.let { 1 } ?: 0)
        // Working hours are written only when the preceding flag is 1; createFromParcel checks
        // that flag before reading them.
        workingHours?.let { it.writeToParcel(parcel, flags) }
        parcel.writeString(specifications)
        parcel.writeString(fileName)
        parcel.writeString(username)
        parcel.writeString(usermobile)
        parcel.writeString(avatarPath)
        parcel.writeString(imagePath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EntertainmentItemParcel> {
        /**
         * The !! assertions hold because every string written is a non-null Kotlin String. An
         * empty default such as videoFile comes back as an empty string.
         */
        override fun createFromParcel(parcel: Parcel) = EntertainmentItemParcel(
            title = parcel.readString()!!,
            description = parcel.readString()!!,
            imagePaths = parcel.createStringArrayList()!!,
            category = parcel.readString()!!,
            contact = ContactInfoParcel.CREATOR.createFromParcel(parcel),
            location = LocationParcel.CREATOR.createFromParcel(parcel),
            videoFile = parcel.readString()!!,
            workingHours = if (parcel.readInt() == 0) null else WorkingHoursParcel.CREATOR.createFromParcel(parcel),
            specifications = parcel.readString()!!,
            fileName = parcel.readString()!!,
            username = parcel.readString()!!,
            usermobile = parcel.readString()!!,
            avatarPath = parcel.readString()!!,
            imagePath = parcel.readString()!!
        )

        /**
         * Returns an array of the requested size with every slot null, as the Creator contract
         * expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<EntertainmentItemParcel>(size)
    }
}
