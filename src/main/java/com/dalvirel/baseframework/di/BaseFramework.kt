package com.dalvirel.baseframework.di

import com.dalvirel.baseframework.constant.Environment
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

/**
 * BaseFramework is the entry point into the base framework system. This can only be done once
 */
object BaseFramework {
    fun initSystem(
        environment: Environment,
        context: Any? = null,
        isTestingEnvironment: Boolean = false,
        onPremises: Boolean,
        extraLogsEnabled: Boolean = false,
        appDeclaration: KoinAppDeclaration = {}
    ): KoinApplication {
        // Koin keeps one global context and a second startKoin throws, so initSystem can run once
        // per process.
        return startKoin {
            // Runs before the framework modules are added, so caller settings apply first.
            appDeclaration()
            modules(Modules.getBaseFrameworkModules(environment, context, isTestingEnvironment, extraLogsEnabled, onPremises))
        }
    }
}
