/*
 * Read-only data source that loads every assessment from AssessmentApi and wraps the response as
 * an Outcome.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.AssessmentApi
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource

internal class AssessmentRemoteSource(
    private val assessmentApi: AssessmentApi
)
    : ReadOnlyDataSource<Assessment>
{
    /**
     * personId and onProgress are ignored, so every call fetches the full list with no progress
     * reports.
     */
    override suspend fun getAll( personId: Long?, onProgress: (Int, Int) -> Unit ) = assessmentApi.getAssessments().outcome()
}
