/*
 * Tracks connectivity on each broadcast it receives and stores the result in a flag shared by all
 * instances. Once the device is online, it calls getLanguages on its requestViewModel.
 */
package com.bravifen.sos.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.bravifen.sos.viewmodel.requestViewModel

class NetworkStateReceiver : BroadcastReceiver() {
    companion object {
        var isConnected = false;
    }

    var reqViewModel = requestViewModel()
    override fun onReceive(context: Context?, intent: Intent?) {
        isConnected = internetControl(context)

        if (isConnected) {
            reqViewModel.getLanguages()
        }
    }

    fun internetControl(context: Context?): Boolean {
        val connectManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetWork = connectManager.activeNetworkInfo
        // A missing active network, as when offline, counts as not connected.
        return activeNetWork != null && activeNetWork.isConnected
    }
}
