// Stand-in for osmbonuspack's RoadManager (org.osmdroid.bonuspack.routing), which no registry
// serves: the one member the app calls.
package org.osmdroid.bonuspack.routing

import org.osmdroid.util.GeoPoint

abstract class RoadManager {
    /** The road through [waypoints]; blocks on the network. */
    abstract fun getRoad(waypoints: ArrayList<GeoPoint>): Road
}
