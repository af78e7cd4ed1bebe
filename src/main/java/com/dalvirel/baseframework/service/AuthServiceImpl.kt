/*
 * Keeps the login state of a primary user and of one secondary person in a single MutableStateFlow
 * of SessionState, and derives the public primary and secondary flows from it. Primary login first
 * clears every session. It then checks credentials with AuthApi when the network reports internet,
 * or against SessionStoreService's stored data when it does not. Either path saves the access
 * token and replaces the whole state. Secondary login looks the person up in the injected
 * repository and then either records an offline session or requests a child session from the API.
 * The SessionTokenTypeContext of the calling coroutine decides which session logout and
 * getLoggedInUserSession act on.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionTokenType.PRIMARY
import com.dalvirel.baseframework.constant.SessionTokenType.SECONDARY
import com.dalvirel.baseframework.constant.SessionTokenType.TEMPORARY
import com.dalvirel.baseframework.exception.InvalidCredentialsException
import com.dalvirel.baseframework.exception.PersonNotFoundException
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.onSuccessAsync
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.AuthApi
import com.dalvirel.baseframework.network.OrganizationApi
import com.dalvirel.baseframework.smartsync.PersonRepoFactory
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.deferredId
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.getSessionTokenTypeFromContext
import korlibs.time.DateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AuthServiceImpl(
    private val authApi: AuthApi,
    private val organizationApi: OrganizationApi,
    private val temporalTokenService: TemporalTokenService,
    private val networkService: NetworkService,
    private val sessionService: SessionStoreService,
) : AuthService, KoinComponent {

    // ── Private unified session state ────────────────────────────────────────

    private val _state = MutableStateFlow<SessionState>(SessionState.LoggedOut)

    // ── Public projected flows ───────────────────────────────────────────────

    override val primaryLoginStateFlow: Flow<SessionState.ProctorLoggedIn?> =
        _state.map { it.toPrimaryLoggedInOrNull() }.distinctUntilChanged()

    /**
     * Both projections emit null when the state holds no matching session, and
     * distinctUntilChanged stops an update that maps to an equal value from emitting again.
     */
    override val secondaryLoginStateFlow: Flow<SecondarySessionState.ActiveState?> =
        _state.map { it.toSecondaryActiveOrNull() }.distinctUntilChanged()

    /**
     * Koin resolves this lazily with the PersonRepoFactory qualifier, so the repository is only
     * fetched the first time getPerson runs.
     */
    private val personRepository: AdvancedRepository<Person, Person> by inject(PersonRepoFactory.qualifier)

    // ── Public API ───────────────────────────────────────────────────────────

    override suspend fun restoreLastPrimarySession(): UserSessionDTO? {
        val restored = sessionService.restoreActiveSession()
        // A restored session goes through the same token save and state publish as a fresh login,
        // while null leaves the state as it is.
        restored?.saveTokenAndPublish()
        return restored
    }

    override suspend fun getLoggedInUserSession(): UserSession? {
        // The token type comes from the caller's coroutine context, so the same call returns the
        // primary or the secondary user depending on which SessionTokenTypeContext wraps it.
        return getLoggedInUserSession(getSessionTokenTypeFromContext())
    }

    override fun getLoggedInUserSession(sessionType: SessionTokenType): UserSession? {
        val state = _state.value
        return when (sessionType) {
            is PRIMARY -> state.toPrimaryUserOrNull()
            is SECONDARY -> state.toSecondaryUserOrNull()
            is TEMPORARY -> {
                // A temporary token reuses the primary user's session but reports the token's
                // personId and the SECONDARY type, and yields null when no primary user exists.
                state.toPrimaryUserOrNull()
                    ?.copy(
                        userId = sessionType.personId,
                        tokenType = SessionTokenType.SECONDARY
                    )
            }
        }
    }

    override fun getOrganization(): Organization? {
        return _state.value.toOrganizationOrNull()
    }

    override fun getLoggedInSecondaryPerson(): CacheItem<Person>? {
        return _state.value.toSecondaryPersonOrNull()
    }

    override suspend fun primaryLogin(
        username: String,
        password: String
    ): Outcome<UserSessionDTO> = withContext(SessionTokenTypeContext(PRIMARY)) {
        // This runs inside the PRIMARY context, so it clears stored session data and resets the
        // state to LoggedOut before either path runs, which means a failed login leaves no one
        // logged in.
        logout()
        if (isConnected()) onlinePrimaryLogin(username, password)
        else offlinePrimaryLogin(username, password)
    }

    override suspend fun validateLogin(
        username: String,
        password: String
    ): Outcome<UserSessionDTO> {
        // Online, the check passes false as the third argument where onlinePrimaryLogin passes
        // true, and a success refreshes the stored credential hash without touching the session
        // state. Offline, a match returns an empty UserSessionDTO.
        return if (this.isConnected()) {
            withContext(SessionTokenTypeContext(PRIMARY)) {
                authApi.login(username, password, false).outcome()
                    .onSuccessAsync { sessionService.updateCredentialHash(username, password) }
            }
        } else if (sessionService.verifyCredentials(username, password)) {
            Outcome.Success(UserSessionDTO())
        } else {
            Outcome.Failure(InvalidCredentialsException())
        }
    }

    override suspend fun secondaryLogin(
        uiId: String,
        softLogin: Boolean
    ): Outcome<UserSessionDTO> {
        // An unknown uiId and a failed repository read both end here as PersonNotFoundException.
        val personItem = getPerson(uiId) ?: return Outcome.Failure(PersonNotFoundException())
        val personId = personItem.entity.id

        // Clear previous secondary session.
        withContext(SessionTokenTypeContext(SECONDARY)) {
            // Only the secondary part of the state is cleared here, and the primary session stays
            // in place.
            logout()
        }

        // A soft login, a missing internet connection or a person with no id all take the offline
        // path, which keys the session by the item's deferred id instead of a server id.
        if (softLogin || !isConnected() || personId == null) {
            delay(50)
            _state.update {
                it.withSecondarySession(
                    SecondarySessionState.ActiveOffline(
                        secondaryLoggedUser(personItem.deferredId(), it),
                        personItem
                    )
                )
            }
            return Outcome.Success(UserSessionDTO())
        }

        // The child-session request runs under the PRIMARY token context.
        return withContext(SessionTokenTypeContext(PRIMARY)) {
            val result = authApi.loginByPrimarySession(personId, true)
            when (result) {
                is ApiResult.Success -> {
                    val userSessionDTO = result.childData
                    userSessionDTO.access?.let {
                        // The child access token is cached by person id, and a DTO without an
                        // access token still produces an Active state.
                        temporalTokenService.cacheToken(personId, it)
                    }
                    _state.update {
                        it.withSecondarySession(
                            SecondarySessionState.Active(
                                secondaryLoggedUser(
                                    DeferredId.Synced(personId),
                                    it
                                ), personItem, userSessionDTO
                            )
                        )
                    }
                    Outcome.Success(userSessionDTO)
                }

                else -> result.outcome()
            }
        }
    }

    override suspend fun logout() {
        authApi.logout()

        // The effect depends on the context token type: PRIMARY wipes stored and in-memory state,
        // SECONDARY drops only the secondary session, and TEMPORARY changes no local state even
        // though authApi.logout has already run.
        when (getSessionTokenTypeFromContext()) {
            PRIMARY -> {
                sessionService.onLogout()
                _state.update { SessionState.LoggedOut }
            }

            SECONDARY -> {
                _state.update { it.withSecondarySession(SecondarySessionState.Inactive) }
            }

            else -> {}
        }
    }

    override fun onUpdatePerson(person: CacheItem<Person>) {
        val existing = getLoggedInSecondaryPerson()
        // Matching on uiId lets an edit made elsewhere refresh the logged-in secondary person,
        // while other persons or the absence of a secondary session leave the state unchanged.
        if (person.uiId == existing?.uiId) {
            _state.update { it.withPerson(person) }
        }
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private suspend fun onlinePrimaryLogin(username: String, password: String): Outcome<UserSessionDTO> {
        val result = authApi.login(username, password, true)
        if (result !is ApiResult.Success) return result.outcome()

        val dto = result.childData
        // The organization is fetched only when the DTO carries an organizationId, and otherwise
        // the field is set to null.
        dto.organization = dto.organizationId?.let {
            organizationApi.getOrganization(it, PRIMARY).data
        }
        dto.timestamp = DateTime.nowUnixMillisLong()

        // Credentials and the DTO are stored before publishing, which is what later offline logins
        // and restoreLastPrimarySession read from.
        sessionService.onLoginSuccess(username, password, dto)
        dto.saveTokenAndPublish()
        return Outcome.Success(dto)
    }

    private suspend fun offlinePrimaryLogin(username: String, password: String): Outcome<UserSessionDTO> {
        return sessionService.authenticateOffline(username, password)
            .onSuccessAsync { it.saveTokenAndPublish() }
    }

    private suspend fun UserSessionDTO.saveTokenAndPublish() {
        // A missing access token is saved as an empty string rather than skipped.
        authApi.saveSessionToken(PRIMARY, access ?: "")
        // The DTO's state replaces the whole session state, so any secondary session is dropped.
        _state.update { this.toSessionState() }
    }

    private suspend fun getPerson(uiId: String): CacheItem<Person>? {
        // Any outcome other than Success becomes null.
        return personRepository.getItem(uiId).let {
            (it as? Outcome.Success)?.data
        }
    }

    /**
     * Only CONNECTED_WITH_INTERNET counts as online, and every other network state sends logins
     * down the offline paths.
     */
    private fun isConnected(): Boolean =
        networkService.networkState.value == NetworkState.CONNECTED_WITH_INTERNET
}
