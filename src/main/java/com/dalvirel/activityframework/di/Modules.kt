/*
 * Declares the shared Koin module, which holds one ActivitySettingsExecutorViewModel singleton,
 * plus a combined list of all library modules.
 */
package com.dalvirel.activityframework.di

import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelsModule = module {
    single { ActivitySettingsExecutorViewModel() }
}

/**
 * Holds the same modules that initSystem registers, with the platform modules placed ahead of
 * viewModelsModule.
 */
val activityFrameworkLibraryModules = getPlatformSpecificModules() + viewModelsModule
