/*
 * Advertises a TCP listener over network service discovery while letting TCP do the transport
 * work. listen() registers serviceName and port with the advertiser when collection of the TCP
 * flow starts, and unregisters when it ends. connect() only normalises the identifier before
 * delegating. shutdown() withdraws the advertisement before closing TCP.
 */
package com.dalvirel.remotecontrolframework.transport.wifi

import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import com.dalvirel.remotecontrolframework.transport.tcp.TcpTransportProvider
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class WifiTransportProvider(
    private val tcpProvider: TcpTransportProvider,
    private val advertiser: NsdAdvertiser,
    private val serviceName: String = DEFAULT_SERVICE_NAME,
    private val port: Int = TcpTransportProvider.DEFAULT_PORT,
) : TransportProvider {

    /**
     * Connect to a peer through the TCP provider. Accepts either a
     * "tcp:"-prefixed identifier or a bare one; the prefix is stripped
     * before delegating.
     */
    override suspend fun connect(identifier: String): Transport {
        // For example, "tcp:abc" becomes "abc", while "abc" passes unchanged.
        val tcpIdentifier = if (identifier.startsWith("tcp:")) {
            identifier.removePrefix("tcp:")
        } else {
            identifier
        }
        return tcpProvider.connect(tcpIdentifier)
    }

    /**
     * onCompletion also runs on cancellation or failure, so the advertisement is withdrawn however
     * collection ends.
     */
    override fun listen(): Flow<Transport> = tcpProvider.listen()
        .onStart { advertiser.register(serviceName, port) }
        .onCompletion { advertiser.unregister() }

    @Throws(IOException::class)
    override suspend fun shutdown() {
        advertiser.unregister()
        tcpProvider.shutdown()
    }

    companion object {
        const val DEFAULT_SERVICE_NAME = "DalvirelStation"
    }
}
