/*
 * A serializable envelope that pairs a success flag with a typed data payload.
 */
package com.dalvirel.baseframework.network

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiGenericResponse<T>(
    @Contextual val success: Boolean,
    @Contextual val data: T
)
