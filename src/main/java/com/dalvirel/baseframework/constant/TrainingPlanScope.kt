/*
 * Names three training plan scopes, each carrying a lowercase string code.
 */
package com.dalvirel.baseframework.constant

enum class TrainingPlanScope(val code: String) {
    PUBLIC("public"),
    USER("user"),
    ORGANIZATION("organization")
}
