/*
 * Supplies the Android-side Koin modules. Preferences is bound to a single SharedPreferences
 * instance built from a context that Koin resolves. The GNG and RT view models are provided as
 * factories. getPlatformSpecificModules joins these two modules with the balance board and remote
 * control library modules into one list.
 */
package com.dalvirel.activityframework.di

import com.dalvirel.activityframework.service.Preferences
import com.dalvirel.activityframework.service.SharedPreferences
import com.dalvirel.activityframework.task.gng.compose.GNGViewModel
import com.dalvirel.activityframework.task.rt.compose.RTViewModel
import com.dalvirel.balanceboardframework.di.balanceBoardLibraryModules
import com.dalvirel.remotecontrolframework.di.remoteControlLibraryModules
import org.koin.core.module.Module
import org.koin.dsl.module

val persistenceModule = module {
    // get() resolves the context from Koin, so a context must be registered, for example through
    // the declaration passed to initSystem, before Preferences is first requested.
    single<Preferences> { SharedPreferences(context = get()) }
}

val viewModelModule = module {
    // A factory builds a new view model on every resolution. The application and
    // netBridgeServerService must be resolvable from some other registered module.
    factory { GNGViewModel(application = get(), netBridgeServerService = get()) }
    factory { RTViewModel(application = get(), netBridgeServerService = get()) }
}

/**
 * Builds a new list on each call; it is called both from initSystem and when
 * activityFrameworkLibraryModules is initialized.
 */
fun getPlatformSpecificModules(): List<Module> = viewModelModule + persistenceModule + balanceBoardLibraryModules + remoteControlLibraryModules
