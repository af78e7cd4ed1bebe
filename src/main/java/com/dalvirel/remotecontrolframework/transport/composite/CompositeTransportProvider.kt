package com.dalvirel.remotecontrolframework.transport.composite

import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

/**
 * Routes [connect] to the [TransportProvider] whose key is a prefix of the identifier,
 * falling back to [defaultProvider] when no prefix matches.
 */
class CompositeTransportProvider(private val providers: Map<String, TransportProvider>, private val defaultProvider: TransportProvider) :
    TransportProvider {

    /**
     * The Bluetooth provider is also the default, so identifiers without a known prefix go over
     * Bluetooth.
     */
    constructor(bluetoothProvider: TransportProvider, wifiProvider: TransportProvider):
            this(mapOf(BLUETOOTH_PREFIX to bluetoothProvider, TCP_PREFIX to wifiProvider), bluetoothProvider)

    /**
     * The first matching prefix in map order wins, and the full identifier, prefix included, is
     * passed on, e.g. "tcp:host" goes to the provider under TCP_PREFIX.
     */
    override suspend fun connect(identifier: String): Transport {
        return providers
            .firstNotNullOfOrNull { (prefix, provider) -> if (identifier.startsWith(prefix)) provider else null }
            ?.connect(identifier)
            ?: defaultProvider.connect(identifier)
    }

    override fun listen(): Flow<Transport> = providers.values
        .map { p -> p.listen() }
        .merge()

    @Throws(IOException::class)
    override suspend fun shutdown() {
        // Providers are shut down one after another in map order; the first exception propagates
        // to the caller.
        providers.forEach {
            it.value.shutdown()
        }
    }

    companion object {
        /** Marker protocol prefixes that the [CompositeTransportProvider] uses for dispatching. */
        const val BLUETOOTH_PREFIX = "bt:"
        const val TCP_PREFIX = "tcp:"
    }
}
