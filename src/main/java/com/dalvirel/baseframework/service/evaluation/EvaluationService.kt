/*
 * Declares the lifecycle of an evaluation. One is started locally from an assessment and intake,
 * gets activity results saved by index, is completed, and is then sent to the server with a
 * location id or deleted. Evaluations can also be refreshed, and sync status and the cached
 * evaluations are exposed as flows for observers.
 */
package com.dalvirel.baseframework.service.evaluation

import com.dalvirel.baseframework.exception.EvaluationException
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.EvaluationIntake
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus

import kotlinx.coroutines.flow.Flow

interface EvaluationService {
    val syncStatus: Flow<SyncStatus>
    // Evaluation functions
    val evaluations: Flow<List<CacheItem<Evaluation>>>
    suspend fun startEvaluationLocal(assessment: Assessment, evaluationIntake: EvaluationIntake)
    /**
     * The Throws annotations list the evaluation exceptions that implementations may raise, and
     * Java callers see them as checked exceptions.
     */
    @Throws(
        EvaluationException.EvaluationNotStartedException::class,
        EvaluationException.InvalidTaskIndexException::class,
        EvaluationException.InvalidTaskIndexToSaveException::class,
        EvaluationException.InvalidTaskResultTypeException::class
    )
    suspend fun autoCompleteEvaluation()
    @Throws(
        EvaluationException.EvaluationNotStartedException::class,
        EvaluationException.InvalidTaskIndexException::class,
        EvaluationException.InvalidTaskIndexToSaveException::class,
        EvaluationException.InvalidTaskResultTypeException::class
    )
    suspend fun saveActivityResultLocal(activityIndex: Int, result: ActivityResult): Evaluation
    /**
     * Declared to throw when the current evaluation has not been started or has not been
     * completed.
     */
    @Throws(
        EvaluationException.EvaluationNotCompletedException::class,
        EvaluationException.EvaluationNotStartedException::class
    )
    suspend fun saveEvaluationRemote(locationId: Long): Outcome<Evaluation>
    suspend fun deleteEvaluationLocal()
    suspend fun refreshEvaluations(): Outcome<Unit>
    /**
     * Not a suspend function, so it can be called outside a coroutine.
     */
    fun isEvaluationIntakeValid(evaluationIntake: EvaluationIntake): Boolean
    @Throws(EvaluationException.EvaluationNotStartedException::class)
    suspend fun getCurrentActivityLocal(): Pair<Int, Int>?
    @Throws(EvaluationException.EvaluationNotStartedException::class)
    suspend fun getNextActivityLocal(): Pair<Int, Int>?
    suspend fun getEvaluationLocal(): Evaluation?
    suspend fun saveEvaluationLocal(evaluation: Evaluation)
}
