/*
 * Holds one location record that kotlinx.serialization can encode and decode.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; any other field left out of the input takes its null default.
 */
@Serializable
data class Location(
    val id: Long,
    val name: String? = null,
    val link: String? = null,
    val address: String? = null,
    val isDeleted: Boolean? = null,
    val timeChanged: String? = null,
    val timeCreated: String? = null,
    val organizationId: Long? = null
)
