/*
 * Serializable record pairing a nested training plan with a numeric person value.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON missing a key still decodes; the plan uses the key
 * "training_plan".
 */
@Serializable
data class TrainingPlanRun(
    val id: Long? = null,

    @SerialName("training_plan")
    val trainingPlan: TrainingPlan? = null,

    val person: Long? = null
)
