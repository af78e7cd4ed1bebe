/*
 * Declares a suspending call that fetches assessments as a list wrapped in ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.ApiResult

abstract class AssessmentApi : GenericApi() {
    abstract suspend fun getAssessments() : ApiResult<List<Assessment>>
}
