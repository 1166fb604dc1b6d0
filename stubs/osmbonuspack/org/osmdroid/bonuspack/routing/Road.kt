// Stand-in for osmbonuspack's Road (org.osmdroid.bonuspack.routing), which no registry serves: a
// route as the road manager found it. As in osmbonuspack, mLength is in kilometres and mDuration
// in seconds; mRouteHigh holds the route's points; mStatus is STATUS_OK for a route found (a failed
// request throws in OSRMRoadManager).
package org.osmdroid.bonuspack.routing

import org.osmdroid.util.GeoPoint

class Road {
    @JvmField var mLength: Double = 0.0
    @JvmField var mDuration: Double = 0.0
    @JvmField var mRouteHigh: ArrayList<GeoPoint> = ArrayList()
    @JvmField var mStatus: Int = STATUS_OK

    companion object {
        const val STATUS_OK = 0
    }
}
