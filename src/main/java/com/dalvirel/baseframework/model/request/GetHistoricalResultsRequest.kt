/*
 * Holds the filters for fetching historical results at a chosen granularity.
 */
package com.dalvirel.baseframework.model.request

import com.dalvirel.baseframework.constant.HistoricalResultGranularity

/**
 * Not serializable, and both ids default to null, so a caller may give either filter, both or
 * neither; the ids are Long here, unlike the String setting id elsewhere.
 */
data class GetHistoricalResultsRequest(
    val granularity: HistoricalResultGranularity,
    val activityPlanSequenceId: Long? = null,
    val activitySettingsId: Long? = null
)
