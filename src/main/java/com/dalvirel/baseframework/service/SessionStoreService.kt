package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.Outcome
import kotlinx.coroutines.flow.Flow
import mu.KotlinLogging

interface SessionStoreService {
    suspend fun verifyCredentials(username: String, password: String): Boolean
    /**
     * Unlike verifyCredentials, yields a session DTO, wrapped in an Outcome.
     */
    suspend fun authenticateOffline(username: String, password: String): Outcome<UserSessionDTO>
    suspend fun onLoginSuccess(username: String, password: String, session: UserSessionDTO)

    /**
     * A Flow rather than a Boolean, so callers can keep observing expiry instead of checking once.
     */
    val isSessionExpired: Flow<Boolean>

    /**
     * Restores the last active session.
     * Returns the restored [UserSessionDTO] or null if there is none.
     */
    suspend fun restoreActiveSession(): UserSessionDTO?

    suspend fun onLogout()

    /**
     * Updates the stored credential hash for [username].
     */
    suspend fun updateCredentialHash(username: String, password: String)
}

/**
 * Module-wide logger named SessionStoreService, which ExpirationFlatMapLatest uses.
 */
internal val log = KotlinLogging.logger("SessionStoreService")
