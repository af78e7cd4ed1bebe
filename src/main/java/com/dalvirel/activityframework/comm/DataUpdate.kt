package com.dalvirel.activityframework.comm

import kotlinx.coroutines.sync.Mutex

/**
 * The DataUpdate class is the base for sampled sensor data used by the activities. Each
 * subclass holds its own data and guards access to it with [mutex].
 */
abstract class DataUpdate {
    /**
     * One lock per instance. Subclasses hold it while reading or writing their data.
     */
    protected val mutex = Mutex()
}
