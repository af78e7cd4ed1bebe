/*
 * Signals rejected authorization and carries the SessionType involved for callers.
 */
package com.dalvirel.baseframework.exception

import com.dalvirel.baseframework.constant.SessionType

class UnauthorizedException(val sessionType: SessionType) : Exception()
