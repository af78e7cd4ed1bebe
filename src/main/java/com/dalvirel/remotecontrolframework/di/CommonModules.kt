/*
 * Registers the shared coroutine scope and the remote control engine, then combines them with the
 * platform modules into the full library module list.
 */
@file:JvmName("CommonModules")

package com.dalvirel.remotecontrolframework.di

import com.dalvirel.remotecontrolframework.engine.RemoteControlEngine
import com.dalvirel.remotecontrolframework.transport.Discovery
import com.dalvirel.remotecontrolframework.transport.TransportProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.core.module.Module
import org.koin.dsl.module

val remoteEngineModule = module {
    // The SupervisorJob stops one failed child coroutine from cancelling the scope's other work,
    // and that work runs on the IO dispatcher.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    single { RemoteControlEngine(get<TransportProvider>(), get<Discovery>(), get<CoroutineScope>()) } // -> TransportProvider, Discovery, CoroutineScope
}

val remoteControlLibraryModules: List<Module>
    get() = listOf(remoteEngineModule) +
        platformSpecificRemoteModules
