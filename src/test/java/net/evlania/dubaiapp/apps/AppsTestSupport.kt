package net.evlania.dubaiapp.apps

import android.content.Context
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import stubs.server.StandInServer
import stubs.server.clearApps
import stubs.server.signIn

/** Starts the stand-in with an empty app store and a signed-in profile named [name]. */
internal fun startSignedIn(app: Context, mobile: String, name: String) = runBlocking {
    forgetOldApplication()
    StandInServer.start()
    StandInServer.clearApps()
    ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    AppDatabase.getInstance(app, mobile).userProfileDao().insertUserProfile(
        UserProfileEntity(name = name, mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile))
    )
}

/**
 * AndroidViewModelFactory keeps the first Application it was given in a static; a later test's
 * AndroidViewModels would otherwise get the earlier test's Application (and its files).
 */
private fun forgetOldApplication() {
    val f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
    f.isAccessible = true
    f.set(null, null)
}
