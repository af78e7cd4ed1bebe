package com.dalvirel.baseframework.util

import com.dalvirel.baseframework.constant.EyeTrackingTaskType
import com.dalvirel.baseframework.model.eyetracking.FixationMetaData
import com.dalvirel.baseframework.model.eyetracking.MultiRunMetaData
import com.dalvirel.baseframework.model.eyetracking.SaccadeMetaData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Reads the multi-run metadata that eye-tracking results carry as JSON in activityResultData.
 */
object EyeTrackingParsingUtil {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The data type follows the result's activity_type (an [EyeTrackingTaskType] id). A type with no
     * metadata format, or text that does not parse, gives null; [printErrors] prints why.
     */
    fun getMetaDataFromJson(
        jsonText: String,
        activityId: Int,
        activityType: Int,
        printErrors: Boolean
    ): MultiRunMetaData<*>? {
        val dataSerializer: KSerializer<*> = when (EyeTrackingTaskType.entries.find { it.id == activityType }) {
            EyeTrackingTaskType.FIXATION -> FixationMetaData.serializer()
            EyeTrackingTaskType.SACCADE -> SaccadeMetaData.serializer()
            else -> return null
        }
        return try {
            json.decodeFromString(MultiRunMetaData.serializer(dataSerializer), jsonText)
        } catch (e: Exception) {
            if (printErrors) println("Eye tracking metadata of activity $activityId not parsed: ${e.message}")
            null
        }
    }
}
