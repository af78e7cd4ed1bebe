package com.dalvirel.remotecontrolframework.transport.composite

import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

/**
 * A [Discovery] that aggregates several underlying discoveries into one peer stream.
 * Peers from every sub-discovery are merged into a single flow.
 */
class CompositeDiscovery(private val discoveries: List<Discovery>) : Discovery {

    constructor(vararg discoveries: Discovery) : this(discoveries.toList())

    /**
     * Each call starts a scan on every sub-discovery; peers arrive interleaved, and the flow
     * completes only after all sub-flows complete.
     */
    override fun scan(): Flow<DiscoveredPeer> = discoveries.map { it.scan() }.merge()

    override fun stopScan() {
        discoveries.forEach { it.stopScan() }
    }
}
