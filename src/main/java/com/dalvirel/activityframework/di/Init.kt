/*
 * Starts Koin, applying the caller's declaration first, then registering the shared view-model
 * module and the platform-specific modules.
 */
package com.dalvirel.activityframework.di

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

fun initSystem(appDeclaration: KoinAppDeclaration = {}): KoinApplication = startKoin {
    appDeclaration()
    modules(viewModelsModule)
    modules(getPlatformSpecificModules())
}
