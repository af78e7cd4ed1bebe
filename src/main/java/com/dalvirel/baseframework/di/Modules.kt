package com.dalvirel.baseframework.di

import com.dalvirel.baseframework.constant.Environment
import org.koin.core.module.Module

/**
 * Different modules used for dependency injection with koin
 */
class Modules
{
    companion object {
        /**
         * Modules are joined in this order. Only the network module receives context, which the
         * Android client setup requires.
         */
        fun getBaseFrameworkModules(environment: Environment, context: Any? = null, isTestingEnvironment: Boolean = false, extraLogsEnabled: Boolean = false, onPremises: Boolean): List<Module> =
            getSystemModule(environment, isTestingEnvironment, onPremises) +
            servicesModule +
            persistenceModule +
            networkModule(context, extraLogsEnabled) +
            viewModelModule +
            getPlatformSpecificModules()
    }
}
