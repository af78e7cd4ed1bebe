/*
 * Reads the session token type from the current coroutine context.
 */
package com.dalvirel.baseframework.util

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.SessionTokenNotSetException
import kotlin.coroutines.coroutineContext

suspend fun getSessionTokenTypeFromContext(): SessionTokenType {
    // Throws SessionTokenNotSetException when no SessionTokenTypeContext element is present.
    return coroutineContext[SessionTokenTypeKey]?.tokenType
        ?: throw SessionTokenNotSetException()
}
