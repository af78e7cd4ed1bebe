package com.dalvirel.baseframework.service

/**
 * Abstraction responsible for exposing the current user session.
 */
interface UserSessionProvider {
    /**
     * Non-null return type, so callers get a session or an exception.
     */
    val userSession: UserSession
}
