/*
 * Contract for fetching the run step of a training plan for a given action, plus a synchronous
 * read of the last step.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.result.ApiResult

interface ActivityPlanSequenceRunService {
    /**
     * Not a suspend call and nullable, so callers must handle getting no step back.
     */
    fun getLastUserActivityPlanSequenceRun(): TrainingPlanRunStep?
    suspend fun getUserActivityPlanSequenceRun(
        trainingPlanId: Long,
        trainingPlanAction: TrainingPlanActionEnum,
        sessionTokenType: SessionTokenType = SessionTokenType.SECONDARY
    ): ApiResult<TrainingPlanRunStep>
}
