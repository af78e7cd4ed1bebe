/*
 * Carries a session token type inside a coroutine context, so suspending code can read it.
 */
package com.dalvirel.baseframework.util

import com.dalvirel.baseframework.constant.SessionTokenType
import kotlin.coroutines.CoroutineContext

data class SessionTokenTypeContext(
    val tokenType: SessionTokenType
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> = SessionTokenTypeKey
}
