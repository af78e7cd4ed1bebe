/*
 * Serializable record of eye-exam, lens-wearing and concussion answers plus tag categories, where
 * every field is optional.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent.
 */
@Serializable
data class EvaluationIntake (
    var id: Long? = null,
    val hadEyeExam: Boolean? = null,
    val examInTheLastYear: Boolean? = null,
    val wearContactOrGlasses: Boolean? = null,
    val wearingContactOrGlassesNow: Boolean? = null,
    val concussionsQuantity: Int? = null,
    val mostRecentConcussion: Int? = null,
    val categories: List<Tag> = emptyList(),
)
