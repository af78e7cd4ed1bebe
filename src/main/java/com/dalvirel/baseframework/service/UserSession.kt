package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.smartsync.core.DeferredId

/**
 * Represents a user session.
 */
data class UserSession(
    val userId: DeferredId,
    val organizationId: Long?,
    val tokenType: SessionTokenType
)
