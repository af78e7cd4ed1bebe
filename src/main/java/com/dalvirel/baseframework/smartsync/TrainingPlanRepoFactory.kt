/*
 * Supplies the Koin definition for the read-only training plan repository under the fixed name
 * "training_plan". The definition builds a TrainingPlanRemoteSource from dependencies in the scope
 * and hands it to createReadOnly with person-scoped storage. Each remote fetch therefore also
 * prefetches the plans' assets.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.createReadOnly
import kotlin.time.Duration.Companion.hours
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object TrainingPlanRepoFactory : RepositoryFactory<ReadOnlyRepository<TrainingPlan>> {
    /**
     * A fixed name gives exactly one training plan definition, unlike tags, which use one
     * qualifier per type.
     */
    override val qualifier = named("training_plan")

    override val definition:
        Function2<Scope, ParametersHolder, ReadOnlyRepository<TrainingPlan>> = { scope, _ ->
        val serializer = TrainingPlan.serializer()

        val remoteSource: ReadOnlyDataSource<TrainingPlan> =
            TrainingPlanRemoteSource(
                trainingPlanApi = scope.get(),
                assetsService = scope.get(),
            )

        scope.createReadOnly(
            serializer = serializer,
            remoteDataSource = remoteSource,
            bindTo = StorageScope.PERSON,
            refreshPolicy = RefreshPolicy(
                refreshOnStart = true,
                periodicInterval = 6.hours,
                tokenType = SessionTokenType.SECONDARY,
            ),
        )
    }
}
