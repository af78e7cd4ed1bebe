/*
 * Serializable configuration holding only the backend base URL string.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class Config(
    val backendBaseUrl: String
)
