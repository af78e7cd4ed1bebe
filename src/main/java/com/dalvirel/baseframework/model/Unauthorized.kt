/*
 * Pairs a session type with a Unix-millisecond timestamp, both filled in when omitted.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.SessionType

import korlibs.time.DateTime

/**
 * The date default is read at each construction, but copy() keeps the existing date.
 */
data class Unauthorized(
    val sessionType: SessionType = SessionType.NOT_SET,
    val date: Long = DateTime.nowUnixMillisLong()
)
