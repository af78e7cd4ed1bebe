/*
 * Holds one mutable board sample whose equals and hashCode ignore timeStamp and compare
 * sensorWeights by content, so two readings taken at different times with identical values count
 * as equal. Because every field is a var, changing a sample after it has been put into a
 * hash-based set or map changes its hash.
 */
package com.dalvirel.balanceboardframework.model

/* One board sample: centre of pressure, pointer and target positions, sensor weights and time */
data class BoardData (
    var xCenterMass: Float = 0.0f,    // CoP data
    var yCenterMass: Float = 0.0f,
    var xPointerLocation: Float = 0.0f,    // pointer data
    var yPointerLocation: Float = 0.0f,
    var totalWeight: Float = 0.0f,
    var xTargetCenterMass: Float = 0.0f,   // target data
    var yTargetCenterMass: Float = 0.0f,
    var sensorWeights: FloatArray = FloatArray(8) { 0.0f },
    var timeStamp: Long = 0L
) {
    // timeStamp is not part of equality; sensorWeights are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoardData

        if (xCenterMass != other.xCenterMass) return false
        if (yCenterMass != other.yCenterMass) return false
        if (xPointerLocation != other.xPointerLocation) return false
        if (yPointerLocation != other.yPointerLocation) return false
        // A plain != on FloatArray compares references, so two arrays allocated separately with
        // the same values would wrongly make the samples unequal.
        if (!sensorWeights.contentEquals(other.sensorWeights)) return false
        if (totalWeight != other.totalWeight) return false
        if (xTargetCenterMass != other.xTargetCenterMass) return false
        if (yTargetCenterMass != other.yTargetCenterMass) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes exactly the fields that equals checks, using the usual multiply-by-31 scheme, so
        // equal samples hash alike; leaving out timeStamp here keeps the two methods consistent.
        var result = xCenterMass.hashCode()
        result = 31 * result + yCenterMass.hashCode()
        result = 31 * result + xPointerLocation.hashCode()
        result = 31 * result + yPointerLocation.hashCode()
        result = 31 * result + sensorWeights.contentHashCode()
        result = 31 * result + totalWeight.hashCode()
        result = 31 * result + xTargetCenterMass.hashCode()
        result = 31 * result + yTargetCenterMass.hashCode()
        return result
    }
}
