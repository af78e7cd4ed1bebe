package com.dalvirel.balanceboardframework.model

object BalanceBoardConfigFactory {

    fun getSingleBoardConfig(): BalanceBoardConfig {
        // Offsets are half the board size: 436/2 = 218, and 243/2 = 121.5, truncated to 121.
        val hx = intArrayOf(-218, 218, -218, 218)
        val hy = intArrayOf(-121, -121, 121, 121)
        val intensity = 15
        return BalanceBoardConfig(
            null,
            null,
            hardwareX = hx,
            hardwareY = hy,
            calibrationX = hx,
            calibrationY = hy,
            intensity = intensity,
            sensorCount = 4,
            boardCount = 1,
            width = 436,
            height = 243,
        )
    }

    // The first six settings are explicitly cleared; everything else keeps its default.
    fun getDualBoardConfig(): BalanceBoardConfig =
        BalanceBoardConfig(null, null, null, null, null, null)
}
