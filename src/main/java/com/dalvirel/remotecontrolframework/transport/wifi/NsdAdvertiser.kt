/*
 * Advertises a service of NsdDiscovery.SERVICE_TYPE under a given name and port through Android's
 * NsdManager, so that NsdDiscovery scans on other devices can find it. register keeps the manager
 * and its listener in fields, and unregister needs both, so it does nothing before register has
 * run. The outcomes of both calls are only logged.
 */
package com.dalvirel.remotecontrolframework.transport.wifi

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdAdvertiser(private val context: Context) {

    private var nsdManager: NsdManager? = null
    private var registrationListener: NsdManager.RegistrationListener? = null

    fun register(serviceName: String, port: Int) {
        val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        nsdManager = nsd

        val serviceInfo = NsdServiceInfo().apply {
            this.serviceName = serviceName
            serviceType = NsdDiscovery.SERVICE_TYPE
            this.port = port
        }

        // The same listener instance must be handed to unregisterService later, which is why it is
        // kept in a field rather than created inline.
        registrationListener = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(si: NsdServiceInfo) {
                println("NsdAdvertiser: registered :: ${si.serviceName} on port $port")
            }

            override fun onRegistrationFailed(si: NsdServiceInfo, errorCode: Int) {
                println("NsdAdvertiser: registration failed :: errorCode=$errorCode")
            }

            override fun onServiceUnregistered(si: NsdServiceInfo) {
                println("NsdAdvertiser: unregistered :: ${si.serviceName}")
            }

            override fun onUnregistrationFailed(si: NsdServiceInfo, errorCode: Int) {
                println("NsdAdvertiser: unregistration failed :: errorCode=$errorCode")
            }
        }

        nsd.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener!!)
    }

    fun unregister() {
        registrationListener?.let {
            try {
                // An IllegalArgumentException here is swallowed, so the listener is still cleared
                // and a repeated unregister does nothing.
                nsdManager?.unregisterService(it)
            } catch (_: IllegalArgumentException) {
            }
        }
        registrationListener = null
    }
}
