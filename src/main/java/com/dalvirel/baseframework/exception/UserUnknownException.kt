/*
 * Signals an unrecognized user, with neither a message nor a cause.
 */
package com.dalvirel.baseframework.exception

class UserUnknownException : Exception()
