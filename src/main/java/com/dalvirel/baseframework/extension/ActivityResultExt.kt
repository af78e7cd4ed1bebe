package com.dalvirel.baseframework.extension

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeTrackingSaccade
import com.dalvirel.baseframework.model.eyetracking.MultiRunMetaData
import com.dalvirel.baseframework.util.EyeTrackingParsingUtil

/**
 * Matches on the result's own id, not its activityId.
 */
fun List<ActivityResult>.filterByActivityIds(activityIds:List<Long>) =
    filter{ result->
        activityIds.contains(result.id)
    }

//Filter first, THEN parse, that should be more efficient to do the computation here
//TODO update this as sensor data is expanded out
fun List<ActivityResult>?.filterByEyeTrackingActivities():List<MultiRunMetaData<*>>{
    //No data means we obviously can return an empty list
    if(this==null){
        return emptyList()
    }

    val activityIds=listOf(ActivityType.PURSUIT.id, ActivityType.SACCADE.id, ActivityType.FIXATION.id)

    val toReturn: MutableList<MultiRunMetaData<*>> = mutableListOf()
    // Only ActivityResultEyeTrackingSaccade results are kept. Results whose parse yields null are
    // dropped, and the returned list is toReturn itself.
    return this.filterIsInstance<ActivityResultEyeTrackingSaccade>().mapNotNullTo(toReturn) { result ->

        val activityResultData = result.activityResultData
        val serverGeneratedId = result.id
        val activityId = result.activityId
        val activityType= result.activityType

        if (activityIds.contains(activityId)) {
            // Missing data is parsed as an empty string. The server id replaces whatever id the
            // parser set.
            EyeTrackingParsingUtil.getMetaDataFromJson(
                activityResultData ?: "",
                activityId,
                activityType,
                false
            )?.copy(id = serverGeneratedId)
        } else {
            null
        }
    }
}
