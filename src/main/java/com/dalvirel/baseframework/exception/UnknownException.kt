/*
 * Fallback failure whose fixed message points to debugging.
 */
package com.dalvirel.baseframework.exception

class UnknownException: Exception("Unknown exception, please debug to get more information")
