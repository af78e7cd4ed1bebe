package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.AssessmentApi
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource

private class AssessmentRemoteSource(
    private val assessmentApi: AssessmentApi
)
    : ReadOnlyDataSource
{
    // personId and onProgress are ignored; every call fetches all assessments in one request.
    override suspend fun getAll( personId: Long?, onProgress: ((Map<String, String>, Int) -> Unit)? ) = assessmentApi.getAssessments().outcome()
}
