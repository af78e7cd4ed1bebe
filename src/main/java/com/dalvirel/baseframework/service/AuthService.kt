/*
 * Declares the authentication contract for a primary session that may carry a secondary session,
 * plus pure helpers over SessionState. The accessors narrow a state step by step: primary
 * logged-in state, then its active secondary state, then the user, person or organization inside.
 * Any mismatch along the way yields null. The copy helpers return the state unchanged when the
 * required level is absent. The factories build UserSession values either from a login DTO or from
 * an id plus the current primary organization.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem
import kotlinx.coroutines.flow.Flow
import com.dalvirel.baseframework.smartsync.core.DeferredId

interface AuthService {
    /**
     * Returns null when there is no session of the given type. The suspend overload below reads
     * the type from the coroutine context.
     */
    fun getLoggedInUserSession(sessionType: SessionTokenType): UserSession?
    suspend fun getLoggedInUserSession(): UserSession?

    suspend fun primaryLogin(username: String, password: String): Outcome<UserSessionDTO>
    suspend fun logout()
    suspend fun validateLogin(username: String, password: String): Outcome<UserSessionDTO>
    suspend fun restoreLastPrimarySession(): UserSessionDTO?
    suspend fun secondaryLogin(uiId: String, softLogin: Boolean = false): Outcome<UserSessionDTO>
    fun onUpdatePerson(person: CacheItem<Person>)

    val primaryLoginStateFlow: Flow<SessionState.ProctorLoggedIn?>
    val secondaryLoginStateFlow: Flow<SecondarySessionState.ActiveState?>
    fun getOrganization(): Organization?
    fun getLoggedInSecondaryPerson(): CacheItem<Person>?
}

/**
 * 1. ACCESSORS
 */
fun SessionState.toPrimaryLoggedInOrNull(): SessionState.ProctorLoggedIn? =
    this as? SessionState.ProctorLoggedIn

/**
 * Null unless the state is primary logged in and its secondary session is an ActiveState.
 */
fun SessionState.toSecondaryActiveOrNull(): SecondarySessionState.ActiveState? =
    toPrimaryLoggedInOrNull()?.secondarySession as? SecondarySessionState.ActiveState

fun SessionState.toPrimaryUserOrNull(): UserSession? =
    toPrimaryLoggedInOrNull()?.userSession

fun SessionState.toSecondaryUserOrNull(): UserSession? =
    toSecondaryActiveOrNull()?.userSession

fun SessionState.toSecondaryPersonOrNull(): CacheItem<Person>? =
    toSecondaryActiveOrNull()?.person

fun SessionState.toOrganizationOrNull(): Organization? =
    toPrimaryLoggedInOrNull()?.organization

/**
 * 2. EXTENSION FUNCTIONS
 */

fun SessionState.withSecondarySession(s: SecondarySessionState): SessionState =
    this.toPrimaryLoggedInOrNull()?.copy(secondarySession = s) ?: this

/**
 * The person is replaced only while a secondary session is active, and the result is written back
 * through withSecondarySession. Any other state comes back as it was.
 */
fun SessionState.withPerson(person: CacheItem<Person>): SessionState =
    this.toSecondaryActiveOrNull()?.withPerson(person)?.let { this.withSecondarySession(it) } ?: this

/**
 * 3. FACTORY / CONSTRUCTING RAW DATA
 */
fun UserSessionDTO.toSessionState(): SessionState =
    this.userId?.let {
        // A DTO without userId maps to LoggedOut. Otherwise the id is wrapped as an already synced
        // DeferredId and the session is tagged PRIMARY with the DTO's organizationId.
        SessionState.ProctorLoggedIn(
            userSession = UserSession(DeferredId.Synced(it), organizationId, SessionTokenType.PRIMARY),
            dto = this
        )
    } ?: SessionState.LoggedOut
/**
 * The secondary session borrows the primary user's organizationId, which is null when no primary
 * session is logged in.
 */
fun secondaryLoggedUser(userId: DeferredId, state: SessionState) =
    UserSession(userId, state.toPrimaryUserOrNull()?.organizationId, SessionTokenType.SECONDARY)
