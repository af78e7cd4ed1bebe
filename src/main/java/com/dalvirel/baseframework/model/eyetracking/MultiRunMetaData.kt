/*
 * Pairs a generic result payload with its task type and run settings, serialized under the short
 * keys tt, ts and d.
 */
package com.dalvirel.baseframework.model.eyetracking

import com.dalvirel.baseframework.constant.EyeTrackingTaskType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The id is transient: it is never encoded, and it is null after decoding.
 */
@Serializable
data class MultiRunMetaData<T>(
    @Transient
    val id: Long? = null,
    @SerialName("tt")
    val taskType: EyeTrackingTaskType,
    @SerialName("ts")
    val taskSettings: MultiRunTaskSettings,
    @SerialName("d")
    val data: T,
)
