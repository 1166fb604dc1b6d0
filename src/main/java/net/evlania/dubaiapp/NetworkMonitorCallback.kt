/*
 * Passes connectivity callbacks on to two lambdas, one for when a network becomes available and
 * one for when it is lost, without regard to which network.
 */
package net.evlania.dubaiapp

import android.net.ConnectivityManager
import android.net.Network

class NetworkMonitorCallback(
    private val onAvailableAction: () -> Unit,
    private val onLostAction: () -> Unit
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = onAvailableAction()
    override fun onLost(network: Network) = onLostAction()
}
