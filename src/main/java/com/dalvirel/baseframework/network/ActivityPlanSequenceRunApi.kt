/*
 * Declares the contract for fetching a training plan run step for a plan id and an action, with
 * the outcome wrapped in ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.result.ApiResult

abstract class ActivityPlanSequenceRunApi : GenericApi() {
    /**
     * The session token type defaults to SECONDARY, so callers pass it only to use another token
     * type.
     */
    abstract suspend fun getUserActivityPlanSequenceRun(
        trainingPlanId: Long,
        trainingPlanAction: TrainingPlanActionEnum,
        sessionTokenType: SessionTokenType = SessionTokenType.SECONDARY,
    ): ApiResult<TrainingPlanRunStep>

}
