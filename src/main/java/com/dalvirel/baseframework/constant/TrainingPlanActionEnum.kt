/*
 * Names three training plan actions, each with a lowercase string value.
 */
package com.dalvirel.baseframework.constant

enum class TrainingPlanActionEnum(val value: String) {
    UPDATE("update"),
    SKIP("skip"),
    BACK("back")
}
