/*
 * Computes a simple moving average of centre-of-pressure x and y for up to numBoardDataToFilter
 * positions. It uses a circular buffer of the last numSamplesToSmoothOver inputs together with
 * running sums, so each call needs only one subtract and one add per axis. Buffer slots start as
 * zero samples, which pulls the average toward zero until the window fills. Each result is a fresh
 * copy of its input with only the centre of mass replaced.
 */
package com.dalvirel.balanceboardframework.model

class SMAFilter (override val numSamplesToSmoothOver: Int = 100, private val numBoardDataToFilter: Int = 3): Filter(numSamplesToSmoothOver) {
    // Slot in samples that the next values overwrite
    private var index: Int = 0
    // Last numSamplesToSmoothOver samples, kept so the dropped sample can be subtracted
    // from the running totals in boardDataSums
    private var samples: Array<Array<BoardData>> = Array(numSamplesToSmoothOver) { Array(numBoardDataToFilter) { BoardData() } }
    private var boardDataSums: Array<BoardData> = Array(numBoardDataToFilter) { BoardData() }

    // compute returns a filtered Array of BoardData objects.

    override fun compute(newValues: Array<BoardData>): Array<BoardData> {
        samples[index].also {
            for(i in 0 until newValues.size.coerceAtMost(numBoardDataToFilter)) {
                // The oldest sample in this slot must be subtracted before it is overwritten;
                // otherwise its value would stay in the sum for good.
                boardDataSums[i].xCenterMass -= it[i].xCenterMass
                boardDataSums[i].yCenterMass -= it[i].yCenterMass

                it[i].xCenterMass = newValues[i].xCenterMass
                it[i].yCenterMass = newValues[i].yCenterMass

                boardDataSums[i].xCenterMass += newValues[i].xCenterMass
                boardDataSums[i].yCenterMass += newValues[i].yCenterMass
            }
        }

        ++index
        // Wraps the write position, so the buffer always holds the most recent
        // numSamplesToSmoothOver inputs.
        if(index == numSamplesToSmoothOver) {
            index = 0
        }

        // The divisor is always the full window, even before it has filled. For example, with a
        // window of 4, a first x of 8 averages to 2.0. Positions beyond numBoardDataToFilter are
        // passed through as unchanged copies.
        return Array(newValues.size) { i -> if(i < numBoardDataToFilter) newValues[i].copy(xCenterMass = boardDataSums[i].xCenterMass / numSamplesToSmoothOver, yCenterMass = boardDataSums[i].yCenterMass / numSamplesToSmoothOver) else newValues[i].copy() }
    }

    override fun reset() {
        boardDataSums = Array(numBoardDataToFilter) { BoardData() }
        index = 0
        samples = Array(numSamplesToSmoothOver) { Array(numBoardDataToFilter) { BoardData() } }
    }
}
