/*
 * Models the app's login state as either logged out or an active proctor session; the logged-in
 * variant exposes organization, role and user id read from its DTO and session.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.smartsync.core.DeferredId

/**
 * Immutable session state: either logged out or an active proctor session.
 */
sealed class SessionState {
    data object LoggedOut : SessionState()

    data class ProctorLoggedIn(
        override val userSession: UserSession,
        val secondarySession: SecondarySessionState = SecondarySessionState.Inactive,
        internal val dto: UserSessionDTO
    ) : SessionState(), UserSessionProvider {
        /**
         * Read from dto on every access and null whenever the DTO has none.
         */
        val organization: Organization? get() = dto.organization
        val role: UserSessionDTO.UserRole? get() = dto.role
        /**
         * Requires userSession.userId to be DeferredId.Synced; any other DeferredId makes the cast
         * throw ClassCastException.
         */
        val userId: Long get() = (userSession.userId as DeferredId.Synced).id
    }
}
