/*
 * Builds a new DownloadApi from its no-argument constructor each time Koin calls it, ignoring the
 * scope and parameters.
 */
package com.dalvirel.baseframework.di

import com.dalvirel.baseframework.network.DownloadApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition that creates the DownloadApi singleton
internal class DownloadApiFactory : Function2<Scope, ParametersHolder, DownloadApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DownloadApi {
        return DownloadApi()
    }
}
