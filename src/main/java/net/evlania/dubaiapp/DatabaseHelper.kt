package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

/** The edit-profile screen's reads of the stored profile (Room user_profile). */
object DatabaseHelper {
    /** The five address-card fields: address, birthday, website, Instagram, landline. */
    data class AddressInfo(val first: String, val second: String, val third: String?, val fourth: String?, val fifth: String?)

    /** The avatar URI and the email stored for [userId]'s profile, or null without a profile. */
    suspend fun getUserAvatar(context: Context, userId: String): Pair<String?, String>? {
        val p = AppDatabase.getInstance(context).userProfileDao().getUserProfile() ?: return null
        return p.avatarUri to p.email
    }

    suspend fun getFullAddressInfo(context: Context): AddressInfo? {
        val p = AppDatabase.getInstance(context).userProfileDao().getUserProfile() ?: return null
        return AddressInfo(p.address, p.birthday, p.website, p.instagram, p.landlinePhone)
    }

    /** The stored addresses: the profile's own address row. */
    suspend fun fetchAllAddresses(context: Context): List<UserProfileEntity> =
        listOfNotNull(AppDatabase.getInstance(context).userProfileDao().getUserProfile())
}
