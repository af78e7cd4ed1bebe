/*
 * Declares the evaluation endpoints as abstract suspend calls that return ApiResult wrappers.
 * Subclasses of GenericApi supply the requests.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper

abstract class EvaluationApi : GenericApi() {

    /**
     * personId defaults to null when the caller passes none.
     */
    abstract suspend fun getEvaluations(personId: Long? = null): ApiResult<PaginationResponseWrapper<List<Evaluation>>>

    abstract suspend fun saveEvaluation(createEvaluationDTO: CreateEvaluationDTO?): ApiResult<Evaluation>

}
