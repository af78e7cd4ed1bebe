package com.dalvirel.baseframework.smartsync.infra

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Pairs a Koin qualifier with a definition that builds T from injection parameters.
 */
interface RepositoryFactory<T : Any> {
    val qualifier: Qualifier
    val definition: Scope.(ParametersHolder) -> T
}
