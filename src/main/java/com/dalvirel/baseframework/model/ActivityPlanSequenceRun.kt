/*
 * Serializable record carrying just an optional id that defaults to null.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivityPlanSequenceRun(
    val id: Long? = null
)
