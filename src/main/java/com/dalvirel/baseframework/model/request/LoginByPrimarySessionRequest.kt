/*
 * Request body for logging in with an existing primary session token.
 */
package com.dalvirel.baseframework.model.request

import kotlinx.serialization.Serializable

/**
 * With no SerialName given, the property name token is also its JSON key.
 */
@Serializable
data class LoginByPrimarySessionRequest(
    val token: String
)
