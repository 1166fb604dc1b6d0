package net.evlania.dubaiapp.directory

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.DubaiApplication
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import stubs.server.StandInServer
import stubs.server.signIn

internal val app: DubaiApplication get() = ApplicationProvider.getApplicationContext()

/** A small real PNG, as an uploaded image would be. */
internal fun png(): ByteArray {
    val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
    return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

/** The app signed in as [mobile] (the profile row login writes), with [role]. */
internal fun signedIn(mobile: String, role: String = "user") = runBlocking {
    val db = AppDatabase.getInstance(app, mobile)
    db.userProfileDao().insertUserProfile(
        UserProfileEntity(name = "کاربر", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile), role = role)
    )
}

/** Starts the stand-in on its port, waiting while another test JVM on this machine still holds it. */
internal fun startStandIn() {
    val until = System.currentTimeMillis() + 120_000
    while (true) {
        try {
            StandInServer.start(); return
        } catch (e: java.net.BindException) {
            if (System.currentTimeMillis() > until) throw e
            Thread.sleep(500)
        }
    }
}
