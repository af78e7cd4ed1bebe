/*
 * Implements the run-step service by handing each request straight to the network API, keeping no
 * state of its own.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.network.ActivityPlanSequenceRunApi

class ActivityPlanSequenceRunServiceImpl(
    private val api: ActivityPlanSequenceRunApi
) : ActivityPlanSequenceRunService {
    override suspend fun getUserActivityPlanSequenceRun(
        trainingPlanId: Long,
        trainingPlanAction: TrainingPlanActionEnum,
        sessionTokenType: SessionTokenType
    ): ApiResult<TrainingPlanRunStep> {
        // All three arguments pass through unchanged, so the session token picked by the caller
        // reaches the API. That token is SECONDARY when the caller omits it, because the interface
        // declares that default.
        return api.getUserActivityPlanSequenceRun(trainingPlanId, trainingPlanAction, sessionTokenType)
    }

    override fun getLastUserActivityPlanSequenceRun(): TrainingPlanRunStep? {
        return null
    }


}
