/*
 * Builds two preset BalanceBoardConfig objects; the single-board preset sets every sensor geometry
 * field explicitly.
 */
package com.dalvirel.balanceboardframework.model

object BalanceBoardConfigFactory {

    fun getSingleBoardConfig(): BalanceBoardConfig {
        // Index i is one sensor: x flips sign at each step and y at each pair, so the four offsets
        // mirror about the center.
        val hx = intArrayOf(-218, 218, -218, 218)
        val hy = intArrayOf(-121, -121, 121, 121)
        val intensity = 15
        // The same arrays serve as setup-center and board-center offsets, so with one board both
        // frames coincide.
        return BalanceBoardConfig(
            null,
            null,
            xSensorDistFromSetupCenterInMm = hx,
            ySensorDistFromSetupCenterInMm = hy,
            xSensorDistFromBoardCenterInMm = hx,
            ySensorDistFromBoardCenterInMm = hy,
            sensorsSumThreshold = intensity,
            numSensors = 4,
            numBoards = 1,
            boardWidth = 436,
            boardHeight = 243,
        )
    }

    // The first six settings are explicitly cleared; everything else keeps its default.
    fun getDualBoardConfig(): BalanceBoardConfig =
        BalanceBoardConfig(null, null, null, null, null, null)
}
