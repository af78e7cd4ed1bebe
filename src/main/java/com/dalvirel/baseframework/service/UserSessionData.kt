/*
 * Serializable session record with credential hash and expiration; defaults let missing keys
 * decode without error.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.UserSessionDTO
import kotlinx.serialization.Serializable

@Serializable
data class UserSessionData(
    val credentialHash: String = "",
    val session: UserSessionDTO = UserSessionDTO(),
    val expiration: Long = 0
)
