package com.dalvirel.baseframework.util

import kotlinx.datetime.Clock

/**
 * The current instant as an ISO-8601 UTC string, e.g. 2024-05-01T10:15:30.123Z.
 */
fun getNowFormatted(): String = Clock.System.now().toString()
