/*
 * Singleton key for storing and finding SessionTokenTypeContext in coroutine contexts.
 */
package com.dalvirel.baseframework.util

import kotlin.coroutines.CoroutineContext

object SessionTokenTypeKey : CoroutineContext.Key<SessionTokenTypeContext>
