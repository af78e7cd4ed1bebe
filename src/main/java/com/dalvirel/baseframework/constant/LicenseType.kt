/*
 * Lists the license kinds as an enum that kotlinx.serialization reads and writes by the lowercase
 * snake-case names in @SerialName.
 */
package com.dalvirel.baseframework.constant

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without these SerialName values, the serialized form would use constant names such as MOT_3D.
 */
@Serializable
enum class LicenseType {
    @SerialName("training")
    TRAINING,
    @SerialName("training_evaluation")
    TRAINING_EVALUATION,
    @SerialName("new_training_station")
    NEW_TRAINING_STATION,
    @SerialName("concussion_module")
    CONCUSSION_MODULE,
    @SerialName("sensory_station_mobile")
    SENSORY_STATION_MOBILE,
    @SerialName("mot_3d")
    MOT_3D
}
