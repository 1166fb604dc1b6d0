/*
 * Saves and reads one user profile through a DAO, running each database call on the IO dispatcher.
 * The database is chosen by the current mobile number, which is passed to AppDatabase.getInstance
 * on every DAO access, so setCurrentUser must run before calls meant for a given user. Saving and
 * mobile updates set it first; clearCurrentUser resets it and closes the database.
 */
package net.evlania.dubaiapp.data.repository

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

class UserRepository(private val context: Context) {
    
    /**
     * Null until a user is set, and calls made before then pass null to getInstance.
     */
    private var currentMobile: String? = null
    
    /**
     * Fetched again on every DAO call rather than cached, so a change to currentMobile applies to
     * the next call.
     */
    private fun getDatabase(): AppDatabase {
        return AppDatabase.getInstance(context, currentMobile)
    }
    
    private fun getUserProfileDao() = getDatabase().userProfileDao()
    
    fun setCurrentUser(mobile: String) {
        currentMobile = mobile
    }
    
    fun clearCurrentUser() {
        currentMobile = null
        AppDatabase.closeDatabase(context)
    }
    
    suspend fun saveUserProfile(name: String, mobile: String, avatarUri: String? = null) {
        // Set before the insert so the profile goes into the database for this mobile.
        setCurrentUser(mobile)
        withContext(Dispatchers.IO) {
            getUserProfileDao().insertUserProfile(
                UserProfileEntity(
                    name = name,
                    mobile = mobile,
                    avatarUri = avatarUri
                )
            )
        }
    }
    
    suspend fun updateMobileNumber(mobile: String) {
        setCurrentUser(mobile)
        withContext(Dispatchers.IO) {
            getUserProfileDao().updateMobileNumber(mobile)
        }
    }

    /**
     * Uses whatever database currentMobile selects and does not set the user itself.
     */
    suspend fun updateName(name: String) {
        withContext(Dispatchers.IO) {
            getUserProfileDao().updateName(name)
        }
    }
    
    suspend fun updateAvatarUri(uri: String?) {
        withContext(Dispatchers.IO) {
            getUserProfileDao().updateAvatarUri(uri)
        }
    }
    
    suspend fun getUserProfile(): UserProfileEntity? {
        return withContext(Dispatchers.IO) {
            getUserProfileDao().getUserProfile()
        }
    }
    
    suspend fun getMobileNumber(): String? {
        return withContext(Dispatchers.IO) {
            getUserProfileDao().getMobileNumber()
        }
    }
    
    suspend fun getName(): String? {
        return withContext(Dispatchers.IO) {
            getUserProfileDao().getName()
        }
    }
    
    suspend fun getAvatarUri(): String? {
        return withContext(Dispatchers.IO) {
            getUserProfileDao().getAvatarUri()
        }
    }
}
