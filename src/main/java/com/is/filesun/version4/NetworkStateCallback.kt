/*
 * Shows the same network-check toast when a network is about to be lost, has been lost, or none
 * became available, each time after the base handler runs.
 */
package com.`is`.filesun.version4

import android.net.ConnectivityManager
import android.net.Network
import app.database.AppHelper

/**
 * Network state callback - Notifies user of network issues.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        AppHelper.showToast("네트워크 상태를 확인해주세요.")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        AppHelper.showToast("네트워크 상태를 확인해주세요.")
    }

    override fun onUnavailable() {
        super.onUnavailable()
        AppHelper.showToast("네트워크 상태를 확인해주세요.")
    }
}
