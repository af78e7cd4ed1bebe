package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.EvaluationApi
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.DependencyNotReadyException
import com.dalvirel.baseframework.smartsync.core.notImplemented
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap

/**
 * Remote data source for evaluations.
 *
 * @property evaluationApi         API client for evaluation operations
 * @property offlineIdentityMap    Maps offline IDs to server IDs
 */
internal class EvaluationRemoteSource(
    private val evaluationApi: EvaluationApi,
    private val offlineIdentityMap: OfflineIdentityMap
) : AdvancedRemoteSource<Evaluation, CreateEvaluationDTO> {

    /**
     * Create a new evaluation.
     *
     * Remaps the person's offline ID to a server ID before API call.
     * This enables creating evaluations for people created offline.
     *
     * @return Outcome with the created evaluation or failure
     */
    override suspend fun create(entity: CreateEvaluationDTO): Outcome<Evaluation> {
        // Resolution runs before the guard, so a person who has since synced goes out with a
        // server ID; only a person still marked UnSynced blocks the call.
        val resolved = entity.resolved(offlineIdentityMap)

        // Guard: If dependent entity is still unsynced, reject the operation
        if (resolved.person?.id is DeferredId.UnSynced)
            // The failure is returned as an Outcome, not thrown. A null person or null ID does not
            // match UnSynced, so it passes this guard.
            return Outcome.Failure(DependencyNotReadyException())

        // Sends the resolved DTO, not the incoming entity.
        return evaluationApi.saveEvaluation(resolved).outcome()
    }

    /** Update operations are not supported for evaluations. */
    override suspend fun update(entity: CreateEvaluationDTO) = notImplemented

    /** Delete operations are not supported for evaluations. */
    override suspend fun delete(id: Long) = notImplemented

    /**
     * Retrieve all evaluations for a specific person from the API.
     * Required personId parameter.
     *
     * @param personId Required ID of the person to fetch evaluations for
     * @return List of evaluations from the API
     */
    override suspend fun getAll(
        personId: Long?,
        onProgress: (current: Int, max: Int) -> Unit
    ): Outcome<List<Evaluation>> = personId?.let { evaluationApi.getEvaluations(it).outcome().convert { it.results } }
        ?: Outcome.Failure(IllegalArgumentException("Person ID cannot be null"))
}
