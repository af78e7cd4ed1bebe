package com.dalvirel.balanceboardframework.model

import android.graphics.Bitmap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.LinkedList

/**
 * Sessions handle their own computations and are stateful.
 */
class Session {

    val combinedBoardData = LinkedList<BoardData>()
    val individualBoardData = LinkedList<Array<BoardData>>()

    var balanceBoardConfig: BalanceBoardConfig? = null
    var startTime: Long = 0
    var endTime: Long = 1
    var firstDataIndex: Int = 0

    var restartTime: Long = 0
    var badMessages: Long = 0
    var goodMessages: Long = 0

    var maxRawSensorValue: Int = 0

    // Builds a descriptive name for this session from its start time, filter settings and size
    fun description(delimiter: String = "_"): String {
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss'GMT'")
        dateFormatter.timeZone = TimeZone.getTimeZone("GMT")

        val sb = StringBuilder()
        sb.append("DalvirelSway").append(delimiter)
                .append(dateFormatter.format(startTime)).append(delimiter)

        balanceBoardConfig?.let {
            if(firstDataIndex != 0 && firstDataIndex < combinedBoardData.size && it.zeroOutputs) {
                // Shows how far, in timestamp units, the first sample after the restart lies from
                // the first recorded sample.
                sb.append("OutputsZeroedAtTimestamp")
                    .append(combinedBoardData[firstDataIndex].timeStamp -
                            combinedBoardData.first().timeStamp).append(delimiter)
            }
            sb.append(it.filter.javaClass.simpleName).append("Over")
                .append(it.filter.numSamplesToSmoothOver).append("Samples").append(delimiter)
        }

        sb.append(combinedBoardData.size).append("SamplesInRun")
        return sb.toString()
    }

    fun softRestart() {
        // restartTime is only set once the session has a start time.
        if (startTime != 0L) {
            restartTime = System.currentTimeMillis()
        }

        if (combinedBoardData.isNotEmpty()) {
            // Later calculations skip every sample recorded so far. On an empty list,
            // firstDataIndex is left unchanged.
            firstDataIndex = combinedBoardData.size
        }
    }

    fun calcDistanceTraveled(): Double {
        return executeCalculation(BoardDataProcessor::calcDistanceTraveled)
    }

    /**
     * Root-Mean Squared Error is analysis of the sway path of the entire Session in the x-direction
     *
     * @return RMSE in CM in the x-direction of this Session's sway path
     */
    fun calcXRMSE(): Float {
        return executeCalculation(BoardDataProcessor::calcXRMSE)
    }

    /**
     * Root-Mean Squared Error is analysis of the sway path of the entire Session in the y-direction
     *
     * @return RMSE in CM in the y-direction of this Session's sway path
     */
    fun calcYRMSE(): Float {
        return executeCalculation(BoardDataProcessor::calcYRMSE)
    }

    /**
     * Root-Mean Squared Error is analysis of the sway path of the entire Session
     *
     * @return RMSE in CM of this Session's sway path
     */
    fun calcTotalRMSE(): Float {
        return executeCalculation(BoardDataProcessor::calcTotalRMSE)
    }

    /**
     * Renders a graphical plot of this Session's data as a Bitmap.
     *
     * @param dataTypeDrawer Draws each data point of the plot
     * @param canvasWidth The width of the plot
     * @param canvasHeight The height of the plot
     */
    fun getGraphicalPlot(dataTypeDrawer: SessionDataProcessor.DataTypeDrawer =
                             SessionDataProcessor.DataTypeDrawer.COMBINED_CENTER_OF_MASS,
                         canvasWidth: Float = 1920.0f,
                         canvasHeight: Float = 1080.0f): Bitmap {

        return SessionDataProcessor.getSessionGraphicalPlot(this, dataTypeDrawer, canvasWidth,
            canvasHeight)
    }

    // Runs the calculation on the data recorded since the last soft restart, or on all data
    fun <T> executeCalculation(calculator: (List<BoardData>) -> T): T {
        // A soft restart with no samples after it leaves firstDataIndex equal to size, which fails
        // this check, so the calculation falls back to every sample rather than an empty list.
        return if (firstDataIndex > 0 && firstDataIndex <= combinedBoardData.lastIndex) {
            // subList keeps only the samples recorded after the restart. For example, with 10
            // samples and firstDataIndex 4, samples 4 to 9 are used.
            calculator(combinedBoardData.subList(firstDataIndex, combinedBoardData.size))
        } else {
            calculator(combinedBoardData)
        }
    }

    /**
     * Converts a Session to a list of Strings where each element is a delimiter-separated line
     */
    fun asCSV(delimiter: String = ", "): List<String> {
        val outVector = mutableListOf<String>()
        val sb = StringBuilder()
        // With no samples, the result is an empty list, not even a header.
        if (combinedBoardData.isEmpty()) return outVector

        val firstTimestamp = combinedBoardData.first().timeStamp
        sb.append("Timestamp").append(delimiter)
            .append("Center of Mass X (mm)").append(delimiter)
            .append("Center of Mass Y (mm)").append(delimiter)

        // The per-board columns follow the board count of the first entry in individualBoardData.
        for (i in 1..individualBoardData.first().size) {
            sb.append("Board_$i Center of Mass X (mm)").append(delimiter)
                .append("Board_$i Center of Mass Y (mm)").append(delimiter)
        }

        // The sensor column count comes from the first sample only.
        combinedBoardData.first().sensorWeights.forEachIndexed { i, _ ->
            sb.append("Sensor $i").append(delimiter)
        }

        sb.append("Pointer Location X").append(delimiter)
            .append("Pointer Location Y")
            .apply { outVector.add(toString()) }

        sb.clear()

        // Timestamps are written relative to the first sample. For example, 1000 and 1020 become 0
        // and 20.
        combinedBoardData.forEachIndexed { i, boardData ->
            sb.append(boardData.timeStamp - firstTimestamp).append(delimiter)
                .append("%.2f".format(boardData.xCenterMass)).append(delimiter)
                .append("%.2f".format(boardData.yCenterMass)).append(delimiter)

            // Rows without a matching individualBoardData entry get no per-board columns.
            if (individualBoardData.size > i) {
                individualBoardData[i].forEach {
                    sb.append("%.2f".format(it.xCenterMass)).append(delimiter)
                    sb.append("%.2f".format(it.yCenterMass)).append(delimiter)
                }
            }

            boardData.sensorWeights.forEach {
                sb.append("%.2f".format(it)).append(delimiter)
            }

            sb.append("%.3f".format(boardData.xPointerLocation)).append(delimiter)
                .append("%.3f".format(boardData.yPointerLocation))
                .apply { outVector.add(toString()) }

            sb.clear()
        }
        return outVector
    }

    /**
     * Outputs total sway and other stats as two CSV lines: a header and the values
     */
    fun statsAsCSV(delimiter: String = ", "): List<String> {
        val outVector = mutableListOf<String>()
        val sb = StringBuilder()

        val start = Date(startTime)
        val complete = Date(endTime)

        sb.append("Start Time").append(delimiter)
            .append("End Time").append(delimiter)
            .append("RMSE (CM)").append(delimiter)
            .append("X-RMSe (CM)").append(delimiter)
            .append("Y-RMSe (CM)").append(delimiter)
            .append("Path Length (CM)")
            .apply { outVector.add(toString()) }

        sb.clear()

        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        // The statistics go through executeCalculation, so they cover only the data since the last
        // soft restart. The start and end times are written as stored.
        sb.append(formatter.format(start)).append(delimiter)
            .append(formatter.format(complete)).append(delimiter)
            .append("%.2f".format(calcTotalRMSE())).append(delimiter)
            .append("%.2f".format(calcXRMSE())).append(delimiter)
            .append("%.2f".format(calcYRMSE())).append(delimiter)
            .append("%.2f".format(calcDistanceTraveled()))
            .apply { outVector.add(toString()) }

        sb.clear()
        return outVector
    }
}
