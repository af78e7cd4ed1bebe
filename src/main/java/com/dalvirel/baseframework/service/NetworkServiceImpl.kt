/*
 * Watches connectivity on a background IO coroutine started at construction and publishes a
 * smoothed NetworkState through a StateFlow. On each pass it reads the active network. When that
 * network is connected, it sends an HTTP HEAD probe to decide between having internet and lacking
 * it. A loss of internet is only published after three failed probes in a row. The loop sleeps for
 * 2 seconds while not fully online and for 10 seconds while online, and failureCount is read and
 * written only from that one coroutine.
 */
package com.dalvirel.baseframework.service

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.dalvirel.baseframework.constant.NetworkState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkServiceImpl(
    application: Application
): NetworkService
{
    // Starts as null and stays null until the first pass publishes a state, so observers can tell
    // "not yet known" apart from a real state.
    private val _networkState = MutableStateFlow<NetworkState?>(null)
    override val networkState: StateFlow<NetworkState?> = _networkState.asStateFlow()
    // Counts consecutive CONNECTED_WITHOUT_INTERNET results, and any other raw state resets it to
    // 0.
    private var failureCount = 0

    init {
        val connectivityManager = application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val rawState: NetworkState =
                    connectivityManager.activeNetworkInfo?.let {
                        if (it.isConnected) {
                            // The probe runs only when the system reports a connected network, and
                            // it can block this pass for about 2 seconds because of the 1000 ms
                            // connect and read timeouts.
                            if (probeInternet()) NetworkState.CONNECTED_WITH_INTERNET
                            else NetworkState.CONNECTED_WITHOUT_INTERNET
                        }
                        else NetworkState.DISCONNECTED
                    } ?: NetworkState.DISCONNECTED

                // Only report a missing internet connection after three failed probes in a row
                val stabilized = when (rawState) {
                    NetworkState.CONNECTED_WITHOUT_INTERNET -> {
                        failureCount = (failureCount + 1)
                        // Example: the published state is CONNECTED_WITH_INTERNET and probes start
                        // failing. The first and second failures keep that value (count 1 and 2),
                        // and the third publishes CONNECTED_WITHOUT_INTERNET. If the value was
                        // still null, it stays null until the third failure.
                        if (failureCount >= 3) rawState else _networkState.value
                    }
                    else -> {
                        failureCount = 0
                        rawState
                    }
                }

                if (stabilized != _networkState.value)
                    _networkState.value = stabilized

                // The delay depends on the raw state, not the smoothed one, so the three
                // confirming probes happen 2 seconds apart instead of 10.
                delay(when (rawState) {
                    NetworkState.CONNECTED_WITHOUT_INTERNET,
                    NetworkState.DISCONNECTED -> 2_000L
                    NetworkState.CONNECTED_WITH_INTERNET -> 10_000L
                })
            }
        }
    }

    // Returns true only for HTTP 200. Any exception, including one thrown while the finally block
    // reads the streams of a non-200 response, reaches the outer catch and gives false.
    private fun probeInternet(): Boolean {
        return try {
            val connection = URL(probeUrl()).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 1000
                connection.readTimeout = 1000
                connection.requestMethod = "HEAD"
                connection.connect()
                return connection.responseCode == 200
            } finally {
                connection.inputStream?.close()
                connection.errorStream?.close()
                connection.disconnect()
            }
        } catch (e: Exception) {
            false
        }
    }
}

/**
 * The page whose answer tells that the internet is reachable. The setting (system property)
 * "baseframework.probeUrl" points it elsewhere, e.g. at a backend on this machine.
 */
fun probeUrl(): String = System.getProperty("baseframework.probeUrl") ?: "https://www.bing.com/"
