/*
 * Reads the JSON is_allowed flag into a mutable Boolean property.
 */
package com.dalvirel.baseframework.model.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IsScreenAllowedDTO(
    @SerialName("is_allowed")
    var isAllowed: Boolean
)
