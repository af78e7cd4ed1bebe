/*
 * Integer codes 0 to 6 naming game states; nothing here enforces an order between them.
 */
package com.dalvirel.activityframework.tool.tools.pt

object PTGameState {
    const val idle = 0
    const val movingObjectsFromCentre = 1
    const val showingShapes = 2
    const val waitingForUsersInput = 3
    const val showingFailedShape = 4
    const val movingObjectsToCentre = 5
    const val startingAttempt = 6
}
