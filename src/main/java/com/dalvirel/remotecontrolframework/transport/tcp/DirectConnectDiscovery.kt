package com.dalvirel.remotecontrolframework.transport.tcp

import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Non-mDNS peer discovery that emits a fixed host list.
 */
class DirectConnectDiscovery(
    private val peers: List<DiscoveredPeer>,
) : Discovery {

    constructor(vararg addresses: String) : this(addresses.map { DiscoveredPeer(it) })

    /**
     * Each collection emits the same peers in list order, then completes; an empty list completes
     * at once.
     */
    override fun scan(): Flow<DiscoveredPeer> = flowOf(*peers.toTypedArray())

    override fun stopScan() {
        // Nothing to stop; discovery emits a fixed set and completes.
    }
}
