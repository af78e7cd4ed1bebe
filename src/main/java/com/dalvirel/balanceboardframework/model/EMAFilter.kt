/*
 * Smooths the centre of pressure exponentially for up to numBoardDataToFilter positions and keeps
 * one running BoardData per slot between calls. A slot still holding SENTINEL takes its first
 * input unchanged. compute returns this internal array itself, so its contents change on the next
 * call.
 */
package com.dalvirel.balanceboardframework.model

class EMAFilter (override val numSamplesToSmoothOver: Int = 100, val numBoardDataToFilter: Int = 3): Filter(numSamplesToSmoothOver) {
    companion object {
        const val SENTINEL = 99999.9f
    }

    /**
     * For example, the default of 100 samples gives 2/101, about 0.0198 of each new value.
     */
    private val smoothingFactor: Float = (2.0 / (numSamplesToSmoothOver + 1)).toFloat()
    private var computedValues: Array<BoardData> = Array(numBoardDataToFilter){ BoardData(SENTINEL, SENTINEL, SENTINEL, SENTINEL, SENTINEL) }

    @Synchronized
    // compute returns a filtered Array of BoardData objects.

    override fun compute(newValues: Array<BoardData>): Array<BoardData> {
        for(i in newValues.indices) {
            // Inputs beyond the slot count are ignored. If fewer inputs arrive, the remaining
            // slots keep their earlier values.
            if(i >= computedValues.size) {
                break
            }
            computedValues[i].xCenterMass = if (computedValues[i].xCenterMass == SENTINEL) newValues[i].xCenterMass else (newValues[i].xCenterMass * smoothingFactor) + (computedValues[i].xCenterMass * (1 - smoothingFactor))
            computedValues[i].yCenterMass = if (computedValues[i].yCenterMass == SENTINEL) newValues[i].yCenterMass else (newValues[i].yCenterMass * smoothingFactor) + (computedValues[i].yCenterMass * (1 - smoothingFactor))
            computedValues[i].totalWeight = newValues[i].totalWeight
        }

        return computedValues
    }

    override fun reset() {
        computedValues = Array(numBoardDataToFilter){ BoardData(SENTINEL, SENTINEL, SENTINEL, SENTINEL, SENTINEL) }
    }
}
