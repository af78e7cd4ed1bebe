package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem
import kotlinx.coroutines.flow.Flow

interface AuthService {
    /**
     * Returns null when there is no session of the given type. The suspend overload below returns
     * a non-null session instead.
     */
    fun getLoggedInUserSession(sessionType: SessionTokenType): UserSession?
    suspend fun getLoggedInUserSession(): UserSession

    suspend fun primaryLogin(username: String, password: String): Outcome<UserSessionDTO>
    suspend fun logout()
    suspend fun validateLogin(username: String, password: String): Outcome<UserSessionDTO>
    suspend fun restoreLastPrimarySession(): UserSessionDTO?
    suspend fun secondaryLogin(uiId: String, softLogin: Boolean = false): Outcome<UserSessionDTO>
    fun onUpdatePerson(person: CacheItem<Person>)

    /**
     * Emits the state whenever the primary login changes.
     */
    val primaryLoginStateFlow: Flow<SessionState.ProctorLoggedIn>
    val secondaryLoginStateFlow: Flow<SecondarySessionState.ActiveState>
    fun getOrganization(): Organization?
    fun getLoggedInSecondaryPerson(): CacheItem<Person>
}
