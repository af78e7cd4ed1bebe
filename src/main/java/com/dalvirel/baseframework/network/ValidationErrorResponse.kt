/*
 * Decodes a validation error reply: a type string plus details read from the JSON "errors" key,
 * empty when that key is absent.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.ValidationDetail
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ValidationErrorResponse(
    val type: String,
    @SerialName("errors")
    val details: List<ValidationDetail> = emptyList()
)
