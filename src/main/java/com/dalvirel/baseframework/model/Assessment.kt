/*
 * Holds one assessment's id, name, flags and activity list, serializable through kotlinx and Java
 * serialization.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding can omit any key.
 */
@Serializable
data class Assessment(
    override val id: Long? = null,
    val name: String? = null,
    val isCustom: Boolean = false,
    val isFullEvaluation: Boolean = false,
    val isGlobal: Boolean = false,
    val isTraining: Boolean = false,
    val activities: List<Activity>? = null
): Identifiable, java.io.Serializable
