/*
 * Serializable record whose fields all default to null, so any may be omitted.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class Activity(
    val id: Long? = null,
    val name: String? = null,
    val details: String? = null,
)
