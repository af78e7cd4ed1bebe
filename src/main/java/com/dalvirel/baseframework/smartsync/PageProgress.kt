package com.dalvirel.baseframework.smartsync

/**
 * Progress of a fetch: how many items are done out of how many in all.
 */
typealias PageProgress = (current: Int, total: Int) -> Unit
