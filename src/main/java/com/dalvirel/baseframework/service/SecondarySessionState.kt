package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId

/**
 * Represents the state of a session for a person who is NOT the current primary user.
 */
sealed interface SecondarySessionState {
    /**
     * Indicates that no secondary user session is currently active.
     */
    data object Inactive : SecondarySessionState

    /**
     * Interface for the active state, unifying access to common session properties.
     */
    sealed interface ActiveState : SecondarySessionState, UserSessionProvider {
        val person: CacheItem<Person>
        // UserSession is inherited from UserSessionProvider

        fun withPerson(newPerson: CacheItem<Person>): ActiveState {
            // copy keeps the concrete state, so an Active keeps its dto and an ActiveOffline stays
            // offline; the when must list every subtype.
            return when (this) {
                is Active -> this.copy(person = newPerson)
                is ActiveOffline -> this.copy(person = newPerson)
            }
        }

        /**
         * Null until the session's user id is synced; as a getter it is re-read from userSession
         * on each access.
         */
        val userId: Long?
            get() = (userSession.userId as? DeferredId.Synced)?.id
    }


    /**
     * The "Online" state. Represents a session where the secondary user is connected.
     * Implements [UserSessionProvider] to allow access to the session directly.
     */
    data class Active(
        override val userSession: UserSession,
        override val person: CacheItem<Person>,
        /** The raw API response. */
        internal val dto: UserSessionDTO
    ) : ActiveState

    /**
     * The "Offline" state. Represents a secondary session that is active but disconnected.
     */
    data class ActiveOffline(
        override val userSession: UserSession,
        override val person: CacheItem<Person>,
    ) : ActiveState
}
