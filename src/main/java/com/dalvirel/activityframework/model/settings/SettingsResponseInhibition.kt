/*
 * Settings for RESPONSE_INHIBITION: timing, counts and prevalence values, plus the go and no-go
 * targets picked from the target list.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.activityframework.model.Target
import com.dalvirel.baseframework.constant.ActivityType

class SettingsResponseInhibition(
    val id: Int,
    val title: String,
    val mode: Int,
    val prevalenceGo: Int,
    val distractor: Int,
    val delayBetweenTargets: Long,
    val targetDuration: Long,
    val totalTargets: Int,
    sessionDuration: Long,
    targets: List<Target>,
    background: Background,
) : GenericSettings(ActivityType.RESPONSE_INHIBITION, sessionDuration, background, targets) {
    /**
     * Both picks run at construction; first throws NoSuchElementException, failing the
     * constructor, if no entry matches.
     */
    val targetGo = targets.first { it.target && it.isGo }
    val targetNoGo = targets.first { it.target && !it.isGo }
}
