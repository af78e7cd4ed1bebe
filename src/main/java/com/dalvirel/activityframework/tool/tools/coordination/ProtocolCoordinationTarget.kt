/*
 * Callback a target view calls on its delegate when its disappear timer fires.
 */
package com.dalvirel.activityframework.tool.tools.coordination

interface ProtocolCoordinationTarget {
    fun targetViewShouldDisappear(viewTarget: ViewCoordinationTarget?)
}
