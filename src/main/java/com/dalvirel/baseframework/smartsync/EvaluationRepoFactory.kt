/*
 * Registers a Koin definition that builds the evaluation repository through createAdvancedCRUD.
 * Reads decode as Evaluation, writes encode as CreateEvaluationDTO and convert locally with
 * toEvaluation, and server calls go through EvaluationRemoteSource. Data is bound to person
 * storage scope and refreshes on start and at a six-hour periodic interval with the secondary
 * session token type. Changes in pending-write state are reported to SyncStateService. Each built
 * repository also listens on OfflineIdentityMap, so that resolving Person IDs triggers its sync.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.toConflictInfo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.smartsync.infra.createAdvancedCRUD
import com.dalvirel.baseframework.smartsync.infra.isSyncAllowed
import kotlin.time.Duration.Companion.hours
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Factory that creates [AdvancedRepository] instances for [Evaluation].
 *
 * All evaluations require the `personId` context parameter.
 */
object EvaluationRepoFactory : RepositoryFactory<AdvancedRepository<Evaluation, CreateEvaluationDTO>> {
    /**
     * Koin lookups for this repository must use the same "evaluation" name.
     */
    override val qualifier = named("evaluation")

    override val definition: Scope.(ParametersHolder) -> AdvancedRepository<Evaluation, CreateEvaluationDTO> = {
        val impl = createAdvancedCRUD(
            readSerializer = Evaluation.serializer(),
            writeSerializer = CreateEvaluationDTO.serializer(),
            convert = CreateEvaluationDTO::toEvaluation,
            remoteDataSource = EvaluationRemoteSource(get(), get()),
            bindTo = StorageScope.PERSON,
            refreshPolicy = RefreshPolicy(refreshOnStart = true, periodicInterval = 6.hours, tokenType = SessionTokenType.SECONDARY),
            onPendingStateChanged = { hasPending, pendingEntities, session ->
                log.trace { "onPendingStateChanged called: $hasPending" }
                val global = session.organizationId
                if (global != null) {
                    // Reached only when the session has an organization ID; without one, pending
                    // state is not reported. The key combines repo type and user.
                    val repoDescriptor = RepoDescriptor(RepoType.Evaluation, session.userId)
                    log.trace { "marking SyncStateService entry: $repoDescriptor" }
                    // Conflict entries are labelled with the person's full name; a non-DTO entity
                    // or a missing person yields a null label.
                    get<SyncStateService>().updateSyncState(global, repoDescriptor, hasPending, pendingEntities.toConflictInfo { (it as? CreateEvaluationDTO)?.person?.getFullName() })
                }
            },
            syncAllowed = { isSyncAllowed() }
        )
        get<OfflineIdentityMap>().apply {
            // A sync after Person IDs resolve gives pending evaluations that were held back by an
            // unsynced person ID another attempt.
            addOnResolutionListener(setOf(RepoType.Person)) {
                // Re-sync once person IDs are resolved
                impl.sync()
            }
        }
        impl
    }
}
