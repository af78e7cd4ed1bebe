package com.dalvirel.baseframework.service

/** An activity settings id, as local scores are keyed. */
typealias ActivityId = Long
