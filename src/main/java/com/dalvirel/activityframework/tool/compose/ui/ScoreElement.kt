/*
 * Four kinds of score value, each rendered to text by displayText, which switches exhaustively
 * over the sealed subclasses.
 */
package com.dalvirel.activityframework.tool.compose.ui

sealed class ScoreElement {
    data class Score(val value: Int) : ScoreElement()
    data class Time(val seconds: Int?) : ScoreElement()  // If null, shown as a placeholder
    data class Count(val leftValue: Int, val rightValue: Int, val separator: Char = '/') : ScoreElement()
    data class Misc(val text: String) : ScoreElement() // Free-form text

    fun displayText(): String {
        /**
         * Time(125) gives "02:05"; Count(3, 5) gives "3 / 5" with spaces around the separator.
         */
        return when (this) {
            is Score -> value.toString()
            is Time -> seconds?.let { "%02d:%02d".format(it / 60, it % 60) } ?: "-- : --"
            is Count -> "$leftValue $separator $rightValue"
            is Misc -> text
        }
    }
}
