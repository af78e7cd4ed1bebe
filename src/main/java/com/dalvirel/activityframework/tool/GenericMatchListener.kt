/*
 * Receives every state a GenericMatch moves into, including the abrupt finish.
 */
package com.dalvirel.activityframework.tool

interface GenericMatchListener {
    fun matchStateChanged(state: GenericMatch.State)
}
