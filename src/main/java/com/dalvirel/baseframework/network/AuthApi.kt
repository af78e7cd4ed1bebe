package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.ApiResult

/**
 * Abstract class created to describe the operations to interact with the user
 * and operations related in the backend
 *
 * Extends GenericApi in order to make http calls
 */
abstract class AuthApi : GenericApi() {


    /**
     * Makes a login using username and password.
     *
     * @param username User's username.
     * @param password User's password.
     * @param saveToken Flag to determine whether the token should be saved.
     * @return ApiResult containing a UserSessionDTO object with the session
     * information or an error message.
     */
    abstract suspend fun login(
        username: String,
        password: String,
        saveToken: Boolean = true
    ): ApiResult<UserSessionDTO>

    /**
     * Login keyed by a person ID rather than credentials; saveToken defaults to true as in login,
     * and success may carry a null session.
     */
    abstract suspend fun loginByPrimarySession(
        personId: Long,
        saveToken: Boolean = true
    ): ApiResult<UserSessionDTO>

    /**
     * Closes the current session active in the API
     */
    abstract suspend fun logout()
}
