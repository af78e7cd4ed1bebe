/*
 * Wraps a response payload together with a success flag.
 */
package com.dalvirel.baseframework.model.result

import kotlinx.serialization.Serializable

/**
 * success defaults to true when the key is absent from the decoded JSON.
 */
@Serializable
data class DataResponseWrapper<T>(
    val success: Boolean = true,
    val data: T
)
