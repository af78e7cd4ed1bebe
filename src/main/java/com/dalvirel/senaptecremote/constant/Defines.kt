/*
 * Integer codes for UI states. Each of the nine values is distinct, running from 0 through 8, so
 * callers can switch on them.
 */
package com.dalvirel.senaptecremote.constant

object Defines {
    const val UIStateTouchInput = 0
    const val UIStateGameMenu = 1
    const val UIStateGameStart = 2
    const val UIStateGameScore = 3
    const val UIStateInitialView = 4
    const val UIStateTrainingTask = 5
    const val UIStateEvaluationTask = 6
    const val UIStateEvaluationNextTask = 7
    const val UIStateMOT3D = 8
}
