/*
 * Declares the Koin modules that wire the Android-side services, the transport and discovery
 * bindings, and the remote view model. The transport provider and the discovery are each chosen
 * once, when their singleton is first resolved, by checking whether the app runs on an emulator.
 * On a device, each combines a Bluetooth and a Wi-Fi implementation inside a composite wrapper.
 * The platform module list collects all four modules so that the shared module list can append
 * them.
 */
@file:JvmName("AndroidModules")

package com.dalvirel.remotecontrolframework.di

import com.dalvirel.remotecontrolframework.service.BluetoothService
import com.dalvirel.remotecontrolframework.service.PermissionService
import com.dalvirel.remotecontrolframework.service.RemoteControlService
import com.dalvirel.remotecontrolframework.transport.Discovery
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import com.dalvirel.remotecontrolframework.transport.bluetooth.BluetoothDiscovery
import com.dalvirel.remotecontrolframework.transport.bluetooth.BluetoothTransportProvider
import com.dalvirel.remotecontrolframework.transport.composite.CompositeDiscovery
import com.dalvirel.remotecontrolframework.transport.composite.CompositeTransportProvider
import com.dalvirel.remotecontrolframework.transport.tcp.DirectConnectDiscovery
import com.dalvirel.remotecontrolframework.transport.tcp.TcpTransportProvider
import com.dalvirel.remotecontrolframework.transport.wifi.NsdAdvertiser
import com.dalvirel.remotecontrolframework.transport.wifi.NsdDiscovery
import com.dalvirel.remotecontrolframework.transport.wifi.WifiTransportProvider
import com.dalvirel.remotecontrolframework.util.emulatorHostAddress
import com.dalvirel.remotecontrolframework.util.isEmulator
import com.dalvirel.remotecontrolframework.viewmodel.RemoteViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val bluetoothServiceModule = module {
    single { BluetoothService(get()) }
    single { PermissionService(get()) }
}

val transportBindingModule = module {
    // ---- TransportProvider / Discovery: TCP on emulator, composite on device ----
    //
    // Emulator uses a direct-connect provider pointing at the host loopback
    // (10.0.2.2) on port 24240. Device uses the Bluetooth + Wi-Fi composite.
    single<TransportProvider> {
        if (isEmulator()) {
            TcpTransportProvider(get()) // get() -> CoroutineScope from CommonModules
        } else {
            // The TCP provider inside the Wi-Fi provider is constructed inline, so it is a
            // separate object from the registered TransportProvider singleton.
            CompositeTransportProvider(
                BluetoothTransportProvider(get(), get()), // get() -> BluetoothService, CoroutineScope
                WifiTransportProvider(TcpTransportProvider(get()), NsdAdvertiser(get())),
            )
        }
    }
    single<Discovery> {
        if (isEmulator()) {
            // On an emulator, discovery gets only the emulator host address and resolves no
            // Bluetooth or NSD dependency.
            DirectConnectDiscovery(emulatorHostAddress())
        } else {
            CompositeDiscovery(
                BluetoothDiscovery(get()), // -> BluetoothService
                NsdDiscovery(get()),
            )
        }
    }
}

val legacyServiceModule = module {
    single { RemoteControlService(get(), get()) } // -> Context, BluetoothService
}

val viewModelRemoteModule = module {
    viewModel { RemoteViewModel() }
}

/**
 * Because this is a getter, every read builds a new list, but the list holds the same top-level
 * module values each time.
 */
val platformSpecificRemoteModules: List<Module>
    get() = listOf(
        bluetoothServiceModule,
        transportBindingModule,
        legacyServiceModule,
        viewModelRemoteModule,
    )
