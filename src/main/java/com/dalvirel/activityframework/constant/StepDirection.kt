/*
 * Direction of a step, either back or forward.
 */
package com.dalvirel.activityframework.constant

enum class StepDirection {
    BACK,
    FORWARD
}
