package com.dalvirel.remotecontrolframework.transport

import java.io.IOException

import kotlinx.coroutines.flow.Flow

/**
 * Pluggable transport factory.
 */
interface TransportProvider {
    /**
     * Initiates an outbound connection to the peer identified by [identifier].
     * Suspends until a [Transport] is ready or throws if the peer is not available.
     */
    suspend fun connect(identifier: String): Transport

    /**
     * Begins listening for inbound connections. Each emission on the returned [Flow]
     * is a server-side [Transport]. Cancel the collecting coroutine to stop listening
     * (implementations should release any resources in their `awaitClose` block).
     */
    fun listen(): Flow<Transport>

    /** Releases any resources held by the provider. */
    @Throws(IOException::class)
    suspend fun shutdown()
}
