/*
 * Computes the route from the device's last known location to a target point and publishes the
 * result through the Compose states passed in. It checks GPS and permission first, reads the
 * location from fusedLocationClient, then in a lifecycle coroutine draws the route on the map,
 * queries roadManager on the IO dispatcher and builds a RouteInfo. If the road step fails, a
 * straight-line estimate takes its place. Every exit path shown clears isCalculating.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import org.osmdroid.util.GeoPoint

//-------------------- Calculate Route --------------------
private fun DistanceCalculatorActivity.calculateRoute(
    error: MutableState<String?>,
    isCalculating: MutableState<Boolean>,
    targetLat: Double,
    targetLng: Double,
    routeInfo: MutableState<DistanceCalculatorActivity.RouteInfo>
) {
    // Both guards return before any location request is made, so the caller only sees the error
    // text and a cleared isCalculating flag.
    if (!this.isLocationEnabled()) {
        error.value = "لطفا GPS گوشی خود را روشن و دوباره امتحان کنید"
        isCalculating.value = false
        return
    }

    if (!this.hasLocationPermission()) {
        error.value = "دسترسی به موقعیت مکانی نیاز است"
        isCalculating.value = false
        return
    }

    try {
        // lastLocation can complete with a null location when no fix is available; that case goes
        // to the else branch rather than the failure listener.
        this.fusedLocationClient.lastLocation.addOnSuccessListener { currentLocation ->
            if (currentLocation != null) {
                // Launching in lifecycleScope lets the road query suspend inside the listener and
                // ties the work to the activity's lifecycle.
                this.lifecycleScope.launch {
                    try {
                        val startPoint = GeoPoint(currentLocation.latitude, currentLocation.longitude)
                        val endPoint = GeoPoint(targetLat, targetLng)

                        // The map route is drawn from the raw coordinates before the road query,
                        // so it still appears if getRoad later throws.
                        map?.let {
                            this@calculateRoute.updateMapRoute(
                                it,
                                currentLocation.latitude,
                                currentLocation.longitude,
                                targetLat,
                                targetLng
                            )
                        }

                        // getRoad makes a blocking request, so it runs on the IO dispatcher; the
                        // state writes below happen back on the coroutine's original dispatcher.
                        val road = withContext(Dispatchers.IO) {
                            this@calculateRoute.roadManager.getRoad(
                                arrayListOf(
                                    startPoint,
                                    endPoint
                                )
                            )
                        }
                        val distanceInKm = road.mLength / 1000.0
                        val durationInMin = (road.mDuration / 60.0).roundToInt()
                        // Expected duration assumes a flat 30 km/h: 10 km gives 10 / 30 * 60 = 20
                        // minutes.
                        val averageSpeedKmPerHour = 30.0
                        val expectedDuration =
                            (distanceInKm / averageSpeedKmPerHour * 60).roundToInt()

                        // Traffic is judged by comparing routed duration with that expectation;
                        // with expected 20, a routed 24 minutes is LOW, 30 is MEDIUM and 31 is
                        // HIGH.
                        val trafficLevel = when {
                            durationInMin <= expectedDuration * 1.2 -> DistanceCalculatorActivity.TrafficLevel.LOW
                            durationInMin <= expectedDuration * 1.5 -> DistanceCalculatorActivity.TrafficLevel.MEDIUM
                            else -> DistanceCalculatorActivity.TrafficLevel.HIGH
                        }

                        // distanceInMeters is recomputed from the kilometre value, so both fields
                        // always agree.
                        routeInfo.value =
                            DistanceCalculatorActivity.RouteInfo(
                                distanceInKm = distanceInKm,
                                distanceInMeters = distanceInKm * 1000,
                                durationInMinutes = durationInMin,
                                trafficLevel = trafficLevel,
                                estimatedArrivalTime = this@calculateRoute.getEstimatedArrivalTime(
                                    durationInMin
                                )
                            )

                        isCalculating.value = false
                    } catch (e: Exception) {
                        map?.let {
                            this@calculateRoute.updateMapRoute(
                                it,
                                currentLocation.latitude,
                                currentLocation.longitude,
                                targetLat,
                                targetLng
                            )
                        }
                        val startPoint =
                            GeoPoint(currentLocation.latitude, currentLocation.longitude)
                        val endPoint = GeoPoint(targetLat, targetLng)

                        // In the fallback, the straight-line distance is divided by 1000, the same
                        // scaling applied to road.mLength above.
                        val distance = this@calculateRoute.calculateDirectDistance(
                            startPoint,
                            endPoint
                        ) / 1000.0
                        // The same 30 km/h assumption applies, so 15 km gives 30 minutes; no
                        // routed duration exists here, so the level is fixed at LOW.
                        val roughDuration = (distance / 30 * 60).roundToInt()

                        routeInfo.value =
                            DistanceCalculatorActivity.RouteInfo(
                                distanceInKm = distance,
                                distanceInMeters = distance * 1000,
                                durationInMinutes = roughDuration,
                                trafficLevel = DistanceCalculatorActivity.TrafficLevel.LOW,
                                estimatedArrivalTime = this@calculateRoute.getEstimatedArrivalTime(
                                    roughDuration
                                )
                            )
                        isCalculating.value = false
                    }
                }
            } else {
                error.value = "موقعیت فعلی در دسترس نیست، لطفا دوباره امتحان کنید"
                isCalculating.value = false
            }
        }.addOnFailureListener { e ->
            error.value = "خطا در دریافت موقعیت: ${e.localizedMessage}"
            // Failure of the location task itself, reported with the exception's localized
            // message.
            isCalculating.value = false
        }
    } catch (e: Exception) {
        // Catches only exceptions thrown while registering the request; the listeners run later
        // and handle their own outcomes.
        error.value = "خطا در دریافت موقعیت: ${e.localizedMessage}"
        isCalculating.value = false
    }
}
