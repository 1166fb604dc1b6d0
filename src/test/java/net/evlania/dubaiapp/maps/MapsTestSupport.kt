package net.evlania.dubaiapp.maps

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import net.evlania.dubaiapp.DubaiApplication
import org.osmdroid.views.MapView
import stubs.server.StandInServer

internal val app: DubaiApplication get() = ApplicationProvider.getApplicationContext()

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

/** The osmdroid map inside the activity's Compose content. */
internal fun Activity.mapView(): MapView? {
    fun find(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    return find(window.decorView)
}
