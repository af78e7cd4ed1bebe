/*
 * Signals a missing session token, and the message getter returns just msg, possibly null.
 */
package com.dalvirel.baseframework.exception

class SessionTokenNotSetException(private val msg: String? = null): Exception("SessionTokenType is not set in the CoroutineContext :: $msg"){
    override val message: String?
        get() = msg
}
