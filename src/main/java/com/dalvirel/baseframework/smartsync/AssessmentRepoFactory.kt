/*
 * Provides the Koin definition for a read-only Assessment repository, registered under the
 * "assessment" qualifier. The repository reads through an AssessmentRemoteSource built around the
 * injected AssessmentApi and uses Assessment's serializer. Its data is stored at organization
 * scope and refreshed on start and every six hours with the secondary session token.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.network.AssessmentApi
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.createReadOnly
import kotlin.time.Duration.Companion.hours
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AssessmentRepoFactory : RepositoryFactory<ReadOnlyRepository<Assessment>> {

    override val qualifier = named("assessment")
    /**
     * The lambda runs as a Scope extension, so get resolves AssessmentApi from that scope each
     * time the definition is invoked; its ParametersHolder argument is not read.
     */
    override val definition: Scope.(ParametersHolder) -> ReadOnlyRepository<Assessment> = {
        createReadOnly(
            Assessment.serializer(),
            get<AssessmentApi>().let { api -> AssessmentRemoteSource(api) },
            StorageScope.ORGANIZATION,
            RefreshPolicy(
                refreshOnStart = true,
                periodicInterval = 6.hours,
                tokenType = SessionTokenType.SECONDARY
            )
        )
    }

}
