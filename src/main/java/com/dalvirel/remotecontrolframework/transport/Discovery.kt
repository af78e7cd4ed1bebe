package com.dalvirel.remotecontrolframework.transport

import kotlinx.coroutines.flow.Flow

/**
 * Optional capability interface for transports that can disambiguate between multiple
 * peers running the library on the same network (e.g. several phones on the same WiFi
 * LAN all serving on the same port). Consumers can scan, present the peers to the user,
 * then connect to the selected one via [TransportProvider.connect].
 *
 * Not all transports support discovery, so this is a separate (smaller) interface.
 */
interface Discovery {
    /**
     * Begins a scan. The returned [Flow] emits peers as they're found. Cancel the
     * collecting coroutine to stop scanning (implementations should release any
     * resources in their `awaitClose` block).
     */
    fun scan(): Flow<DiscoveredPeer>

    /**
     * Convenience for explicitly stopping any in-progress scan.
     */
    fun stopScan()
}
