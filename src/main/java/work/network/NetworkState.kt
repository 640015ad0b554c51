package work.network

/** The network state that WorkManager's network tracker reports. */
typealias NetworkState = androidx.work.impl.constraints.NetworkState
