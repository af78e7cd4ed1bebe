package com.dalvirel.remotecontrolframework.transport

/**
 * A peer surfaced during a transport-specific scan.
 *
 * @property identifier Stable identifier consumers use when requesting a connection.
 * @property name Human readable label shown in a peer picker UI.
 * @property metadata Transport-specific extras.
 */
data class DiscoveredPeer(
    val identifier: String,
    val name: String? = null,
    val metadata: Map<String, String> = emptyMap(),
)
