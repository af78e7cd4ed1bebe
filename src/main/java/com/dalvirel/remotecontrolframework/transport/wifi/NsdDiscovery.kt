/*
 * Finds peers advertising SERVICE_TYPE over mDNS and turns each into a DiscoveredPeer whose
 * identifier is "tcp:host:port". Each collection of scan starts NsdManager discovery, queues found
 * services and resolves them one at a time, and resolved ones are pushed into the flow from
 * NsdManager callbacks. The manager and discovery listener are kept in fields so stopScan can stop
 * the most recently started discovery, and awaitClose calls it when the collector cancels.
 */
package com.dalvirel.remotecontrolframework.transport.wifi

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * mDNS (NSD) based discovery using [NsdManager].
 *
 * Scans for services advertising [SERVICE_TYPE] and resolves them
 * to produce [DiscoveredPeer] entries.
 */
class NsdDiscovery(private val context: Context) : Discovery {

    companion object {
        const val SERVICE_TYPE = "_dalvirel-rc._tcp."
    }

    private var nsdManager: NsdManager? = null
    private var discoveryListener: NsdManager.DiscoveryListener? = null

    override fun scan(): Flow<DiscoveredPeer> = callbackFlow {
        val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        nsdManager = nsd

        // Found but unresolved services wait here; the queue and the resolving flag are guarded by
        // the queue's lock so only one resolveService call is outstanding.
        val pending = ArrayDeque<NsdServiceInfo>()
        var resolving = false

        fun resolveNext() {
            // Checking the flag and taking the head in one locked block stops two callbacks from
            // both starting resolves; three services found at once start one resolve and leave two
            // queued, each completion starting the next.
            val next = synchronized(pending) {
                if (resolving) return
                pending.removeFirstOrNull()?.also { resolving = true }
            } ?: return

            // Resolve to get host and port
            nsd.resolveService(next, object : NsdManager.ResolveListener {
                override fun onResolveFailed(si: NsdServiceInfo, errorCode: Int) {
                    println("NsdDiscovery: resolve failed :: errorCode=$errorCode")
                    synchronized(pending) { resolving = false }
                    resolveNext()
                }

                override fun onServiceResolved(si: NsdServiceInfo) {
                    // The flag is cleared and the next resolve started before emitting, so a
                    // service dropped below for lacking a host still lets the queue advance.
                    synchronized(pending) { resolving = false }
                    resolveNext()
                    val host = si.host?.hostAddress ?: return
                    val port = si.port
                    println("NsdDiscovery: resolved :: $host:$port")
                    trySend(
                        DiscoveredPeer(
                            identifier = "tcp:$host:$port",
                            name = si.serviceName,
                            metadata = mapOf("transport" to "wifi")
                        )
                    )
                }
            })
        }

        discoveryListener = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) {
                println("NsdDiscovery: discovery started for $serviceType")
            }

            // Every found service is queued and resolved one at a time, and results arrive on
            // NsdManager's callback thread.
            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                println("NsdDiscovery: service found :: ${serviceInfo.serviceName}")

                synchronized(pending) { pending.addLast(serviceInfo) }
                resolveNext()
            }

            override fun onServiceLost(serviceInfo: NsdServiceInfo) {
                println("NsdDiscovery: service lost :: ${serviceInfo.serviceName}")
            }

            override fun onDiscoveryStopped(serviceType: String) {
                println("NsdDiscovery: discovery stopped")
            }

            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                println("NsdDiscovery: start discovery failed :: errorCode=$errorCode")
                // Closing the flow ends awaitClose, which then runs stopScan.
                close()
            }

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                println("NsdDiscovery: stop discovery failed :: errorCode=$errorCode")
            }
        }

        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener!!)

        awaitClose { stopScan() }
    }

    /**
     * Called directly, this stops discovery but does not close the flow, so collectors keep
     * waiting until they cancel.
     */
    override fun stopScan() {
        discoveryListener?.let {
            try {
                nsdManager?.stopServiceDiscovery(it)
            } catch (_: IllegalArgumentException) {
            }
        }
        discoveryListener = null
    }
}
