/*
 * Callbacks the match uses to show and hide targets. targetAdded and targetRemoved stamp timing on
 * the target before calling targetAppear and targetDisappear, which implementors supply.
 */
package com.dalvirel.activityframework.tool.ri

import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.tool.GenericMatchListener
import com.dalvirel.activityframework.ui.TargetUI

interface MatchListener : GenericMatchListener {
    fun targetAppear(target: Target, showProgress : Boolean = true) : TargetUI
    fun targetDisappear(target: Target)
    fun validHit() {}
    fun invalidHit() {}

    fun targetAdded(target: Target, statistics: ResponseInhibitionStatistics?) {
        target.registerAddedTime()
        // With null statistics the target is not counted, but it is still shown.
        statistics?.targetAdded(target)
        targetAppear(target)
    }

    fun targetRemoved(target: Target) {
        target.registerRemovedTime()
        targetDisappear(target)
    }
}
