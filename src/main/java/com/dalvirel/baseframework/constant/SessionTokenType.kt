package com.dalvirel.baseframework.constant

import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.Serializable

/**
 * Represents different token types / levels / permissions
 */
@Serializable
sealed class SessionTokenType {
    @Serializable
    data object PRIMARY : SessionTokenType()

    @Serializable
    data object SECONDARY : SessionTokenType()

    data class TEMPORARY(val temporaryToken: String, val personId: DeferredId) : SessionTokenType()

    // Defaults to the simple class name of the concrete token type.
    val name: String = this::class.simpleName ?: "UNKNOWN"
    /**
     * Builds a new context on each call: the IO dispatcher plus this token type as a
     * SessionTokenTypeContext element.
     */
    fun context(): CoroutineContext {
        return Dispatchers.IO + SessionTokenTypeContext(this)
    }
}
