package com.dalvirel.baseframework.constant

/**
 * id is the eye-tracking result's activity_type.
 */
enum class EyeTrackingTaskType(val id: Int) {
    FIXATION(1),
    SACCADE(2),
    PURSUIT(6);
}
