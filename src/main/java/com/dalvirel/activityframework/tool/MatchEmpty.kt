/*
 * A match with no timer, created without a coroutine scope or a listener.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.model.ToolRunConfig

class MatchEmpty(config: ToolRunConfig) : GenericMatch(config) {
    override fun isTimedBasedMatch(): Boolean {
        return false
    }
}
