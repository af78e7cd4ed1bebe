/*
 * Declares training plan reads: a list filtered by platform, scope and an optional person id, and
 * a single plan by Int id.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.Platform
import com.dalvirel.baseframework.constant.TrainingPlanScope
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.result.ApiResult

abstract class TrainingPlanApi: GenericApi() {
    abstract suspend fun getAll(screenSize: Platform, scope: TrainingPlanScope, personId: Long?): ApiResult<List<TrainingPlan>>

    abstract suspend fun get(trainingPlanId: Int): ApiResult<TrainingPlan>
}
