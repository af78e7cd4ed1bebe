/*
 * Computes statistics over a list of board samples: the root-mean-square error between centre of
 * pressure and target on x, on y and as 2D distance, normalised forms of each, and the path length
 * of the centre of pressure. Each function reads the list once, in order, and keeps no state. An
 * empty list gives 0, and the path length is also 0 for a single sample. The plain RMSE results
 * and the path length are divided by 10, while the normalised results are not.
 */
package com.dalvirel.balanceboardframework.model

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sqrt

object BoardDataProcessor {
    fun calcXRMSE(boardSamples: List<BoardData>): Float {
        if (boardSamples.isEmpty()) {
            return 0.0f
        }
        var temp: Float
        var runningDeviation = 0.0

        for (boardData in  boardSamples) {
            temp = (boardData.xCenterMass - boardData.xTargetCenterMass).toDouble().pow(2.0).toFloat()
            runningDeviation += temp
        }
        // Example: x errors of 3 and 4 square to 9 and 16, with a mean of 12.5; the square root is
        // about 3.54, which is returned as about 0.354.
        return sqrt(runningDeviation / boardSamples.size).toFloat() / 10
    }

    fun calcXNRMSE(boardSamples: List<BoardData>): Float {
        // Normalized rmse (not a percent)
        var minXError = Float.MAX_VALUE
        // Starts at the most negative finite float, so the first sample always replaces it.
        var maxXError = -Float.MAX_VALUE
        var temp: Float
        var runningDeviation = 0.0
        if(boardSamples.isEmpty()) {
            return 0.0f
        }
        for (boardData in  boardSamples) {
            temp = (boardData.xCenterMass - boardData.xTargetCenterMass).toDouble().pow(2.0).toFloat()
            runningDeviation += temp

            // The range here is tracked on raw xCenterMass values, so the divisor is the spread of
            // x positions; the Y and total versions divide by the spread of their errors instead.
            if (minXError > boardData.xCenterMass)
                minXError = boardData.xCenterMass
            if (maxXError < boardData.xCenterMass)
                maxXError = boardData.xCenterMass
        }
        // If every tracked value is the same, which includes a single sample, the range is zero,
        // so the root mean square is returned undivided and without the /10 scaling.
        return if(maxXError == minXError) {
            sqrt(runningDeviation / boardSamples.size).toFloat()
        } else {
            // Example: x values 1 and 3 with target 0 give a mean square of 5 and an RMS of about
            // 2.236; dividing by the range of 2 gives about 1.118.
            sqrt(runningDeviation / boardSamples.size).toFloat() / (maxXError - minXError)
        }
    }

    fun calcYRMSE(boardSamples: List<BoardData>): Float {
        var temp: Float
        var runningDeviation = 0.0
        if (boardSamples.isEmpty())
            return 0.0f

        for (boardData in boardSamples) {
            temp = (boardData.yCenterMass - boardData.yTargetCenterMass).toDouble().pow(2.0).toFloat()
            runningDeviation += temp
        }
        return sqrt(runningDeviation / boardSamples.size).toFloat() / 10
    }

    fun calcYNRMSE(boardSamples: List<BoardData>): Float {
        // Normalized rmse (not a percent)
        var minYError = Float.MAX_VALUE
        var maxYError = -Float.MAX_VALUE
        var temp: Float
        var runningDeviation = 0.0
        if(boardSamples.isEmpty()) {
            return 0.0f
        }
        for (boardData in  boardSamples) {
            val error = boardData.yCenterMass - boardData.yTargetCenterMass
            temp = error.toDouble().pow(2.0).toFloat()
            runningDeviation += temp

            // The range here is taken over the signed errors. For example, errors of -2 and 2 give
            // a range of 4 and an RMS of 2, so the result is 0.5.
            if (minYError > error)
                minYError = error
            if (maxYError < error)
                maxYError = error
        }
        return if (maxYError == minYError) {
            sqrt(runningDeviation / boardSamples.size).toFloat()
        } else {
            sqrt(runningDeviation / boardSamples.size).toFloat() / (maxYError - minYError)
        }
    }

    fun calcTotalRMSE(boardSamples: List<BoardData>): Float {
        var temp: Float
        var runningDeviation = 0.0
        if (boardSamples.isEmpty())
            return 0.0f

        for (boardData in boardSamples) {
            // Squaring the hypotenuse gives dx² + dy²; for example, dx = 3 and dy = 4 add 25.
            temp = hypot(
                (boardData.xCenterMass - boardData.xTargetCenterMass).toDouble(),
                (boardData.yCenterMass - boardData.yTargetCenterMass).toDouble()
            ).toFloat().pow(2.0f)
            runningDeviation += temp
        }
        return sqrt(runningDeviation / boardSamples.size).toFloat() / 10
    }

    fun calcTotalNRMSE(boardSamples: List<BoardData>): Float {
        // Normalized rmse (not a percent)
        var minYError = Float.MAX_VALUE
        var maxYError = -Float.MAX_VALUE
        var temp: Float
        var runningDeviation = 0.0
        if(boardSamples.isEmpty()) {
            return 0.0f
        }
        for (boardData in  boardSamples) {
            val error = hypot((boardData.xCenterMass - boardData.xTargetCenterMass).toDouble(), (boardData.yCenterMass - boardData.yTargetCenterMass).toDouble()).toFloat()
            temp = error.pow(2.0f)
            runningDeviation += temp

            // This error is a non-negative distance, so the divisor is the gap between the
            // smallest and largest miss distance.
            if (minYError > error)
                minYError = error
            if (maxYError < error)
                maxYError = error
        }
        return if (maxYError == minYError) {
            sqrt(runningDeviation / boardSamples.size).toFloat()
        } else {
            sqrt(runningDeviation / boardSamples.size).toFloat() / (maxYError - minYError)
        }
    }

    fun calcDistanceTraveled(boardSamples: List<BoardData>): Double{
        var totalDistance = 0.0
        // With fewer than two samples there is no step to measure, so the total stays 0.
        if (boardSamples.size > 1) {
            for (i in 1 until boardSamples.size) {
                // Adds the straight-line step between consecutive centres of pressure. For
                // example, (0,0) to (3,4) to (3,0) gives 5 + 4 = 9, which is returned as 0.9.
                totalDistance += hypot(abs(boardSamples[i].xCenterMass - boardSamples[i-1].xCenterMass).toDouble(), abs(boardSamples[i].yCenterMass - boardSamples[i-1].yCenterMass).toDouble()).toFloat()
            }
        }

        return totalDistance / 10.0
    }
}
