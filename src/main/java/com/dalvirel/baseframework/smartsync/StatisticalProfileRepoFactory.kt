/*
 * Defines the Koin recipe for the statistical profile repository, built by createAdvancedCRUD from
 * the profile serializer, a remote source over the injected API, global storage and a refresh
 * policy with a 720-hour (30-day) duration.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.createAdvancedCRUD
import kotlin.time.Duration.Companion.hours
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object StatisticalProfileRepoFactory : RepositoryFactory<AdvancedRepository<StatisticalProfile, StatisticalProfile>> {
    /**
     * Consumers must request the repository by this same name, since other repositories can share
     * its generic type.
     */
    override val qualifier = named("statisticalProfile")
    /**
     * Runs inside a Koin scope, so get() resolves StatisticalProfileApi there and creation fails
     * if none is registered.
     */
    override val definition: Scope.(ParametersHolder) -> AdvancedRepository<StatisticalProfile, StatisticalProfile> = {
        createAdvancedCRUD(
            StatisticalProfile.serializer(),
            StatisticalProfileRemoteSource(get()),
            StorageScope.GLOBAL,
            // Paginated (the remote source serves pages only; the first page brings the quantile levels).
            RefreshPolicy(true, 720.hours, SessionTokenType.PRIMARY, 50)
        )
    }
}
