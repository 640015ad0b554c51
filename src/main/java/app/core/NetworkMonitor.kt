/*
 * Tracks which networks currently have validated internet access and pushes "any present" into
 * `AppState`. `start` registers a callback that adds and removes networks in a shared set, and a
 * coroutine collecting that set calls `setConnected` on each change. Each call to `start`
 * registers one more callback and collector.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import ch.bratator.android.AppState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

/**
 * Uses Android's [ConnectivityManager] to keep track of whether the device is connected to the
 * internet.
 */
class NetworkMonitor(
    private val context: Context,
    private val appState: AppState,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * A set rather than a flag keeps the device connected while any network remains. With Wi-Fi
     * and cellular both up, losing Wi-Fi leaves one entry and still reports true. A repeated
     * `onAvailable` for the same network adds no duplicate.
     */
    private val activeNetworks = MutableStateFlow<Set<Network>>(emptySet())
    fun start() {
        context.getSystemService<ConnectivityManager>()?.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NET_CAPABILITY_INTERNET)
                .addCapability(NET_CAPABILITY_VALIDATED)
                .build(),
            object : ConnectivityManager.NetworkCallback() {
                // network is available for use
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // The callbacks run outside any coroutine, and `getAndUpdate` changes the set
                    // atomically.
                    activeNetworks.getAndUpdate {
                        it + network
                    }
                }

                // lost network connection
                override fun onLost(network: Network) {
                    super.onLost(network)
                    activeNetworks.getAndUpdate {
                        it - network
                    }
                }
            },
        )
            ?.let {
                // Runs only when the connectivity service exists. The StateFlow emits its empty
                // start value first, so `AppState` is set to false until a validated network
                // appears.
                CoroutineScope(coroutineDispatcher).launch {
                    activeNetworks.collect {
                        appState.setConnected(it.isNotEmpty())
                    }
                }
            }
    }
}
