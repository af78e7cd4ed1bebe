/*
 * Prints the stack trace of an advertising failure to standard error.
 */
package com.dalvirel.remotecontrolframework.service

internal fun logAdvertisingError(e: Throwable) {
    e.printStackTrace()
}
