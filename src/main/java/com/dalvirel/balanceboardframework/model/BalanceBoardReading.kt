/*
 * Converts raw byte packets from a set of load sensors into calibrated per-sensor weights, an
 * overall center of mass, per-board centers of mass and, from those, pointer positions. Assigning
 * data runs parseData, which decodes each sensor, applies zero offsets and calibration factors,
 * takes weighted averages of sensor positions, can subtract a first-seen offset, passes the
 * combined and per-board results through config.filter and moves the pointers on from the previous
 * packet's positions. Between packets the object keeps previous pointer positions, zeroing
 * offsets, message counters and the largest valid raw value. The calibration helpers work from the
 * last parsed raw values.
 */
package com.dalvirel.balanceboardframework.model

import kotlin.math.abs

class BalanceBoardReading(var config: BalanceBoardConfig = BalanceBoardConfig(null, null, null, null, null, null)) {
    // Each new raw packet is parsed as soon as it is assigned
    var data: ByteArray? = null
        set(value) {
            field = value
            parseData()
        }
    /**
     * Raw signed values from the latest packet, before clamping and offsets;
     * getPartialCalibrationFactors reads these.
     */
    var sensorVals: IntArray = IntArray(config.numSensors)
    var sensorWeights: FloatArray = FloatArray(config.numSensors)
    var combinedData: BoardData = BoardData()
    private var combinedDataOffsets: BoardData? = null
    var boardsData = Array(config.numBoards) { BoardData() }
    private var boardsDataOffsets = arrayOfNulls<BoardData>(config.numBoards)
    private var prevCombinedData: BoardData = BoardData()
    private var prevBoardsData = Array(config.numBoards) { BoardData() }
    /**
     * Slot 0 holds the combined result and slot i + 1 holds board i, which is the layout
     * config.filter receives and returns.
     */
    private var boardsToFilter = Array(config.numBoards + 1) { BoardData() }
    /**
     * Each parsed packet adds one to exactly one of these two counters.
     */
    var badMessages = 0L
    var goodMessages = 0L
    var largestValidSensorValueReceived = 0

    private fun parseData() {
        if (data == null) {
            return
        }

        if (config.xSensorDistFromSetupCenterInMm == null || config.ySensorDistFromSetupCenterInMm == null) {
            return
        }

        // The arrays are sized from config at construction, so they are rebuilt here if the config
        // has since changed its sensor or board count.
        if (sensorVals.size != config.numSensors) {
            sensorVals = IntArray(config.numSensors)
            sensorWeights = FloatArray(config.numSensors)
        }
        if (prevBoardsData.size != config.numBoards) {
            boardsData = Array(config.numBoards) { BoardData() }
            boardsDataOffsets = arrayOfNulls(config.numBoards)
            prevBoardsData = Array(config.numBoards) { BoardData() }
            boardsToFilter = Array(config.numBoards + 1) { BoardData() }
        }

        var numChannels = config.numSensors
        // A short packet decodes only its complete sensor fields, and the remaining sensorWeights
        // entries keep their previous values.
        if (data!!.size / config.bytesPerSensor < config.numSensors) {
            numChannels = data!!.size / config.bytesPerSensor
        }
        var sensor: Long
        var isGoodPacket = true
        for (i in 0 until numChannels) {
            sensor = 0L
            for (j in 0 until config.bytesPerSensor) {
                // Bytes are read from the last byte of the field to the first, so the field is
                // little-endian: with two bytes 0x34, 0x12 the result is 0x1234.
                sensor = (sensor shl 8) + (data!![config.bytesPerSensor * i + config.bytesPerSensor - 1 - j].toLong() and 0xFF)
            }
            // Values at or above Int.MAX_VALUE are read as 32-bit two's complement, so 0xFFFFFFFE
            // (4294967294) becomes -2.
            if (sensor >= Integer.MAX_VALUE) {
                sensor -= 4294967296L
            }
            sensorVals[i] = sensor.toInt()
            // Values below the valid limit are kept, with negatives clamped to 0; any value at or
            // over it is weighted as 0 and marks the whole packet as bad.
            if (sensorVals[i] < config.maxValidRawSensorValue) {
                sensor = sensorVals[i].toLong().coerceAtLeast(0L)
            }
            else {
                sensor = 0L
                isGoodPacket = false
            }
            if (sensor > largestValidSensorValueReceived) {
                largestValidSensorValueReceived = sensor.toInt()
            }
            if (config.sensorValZeroOffsets != null && i < config.sensorValZeroOffsets!!.size) {
                sensor = (sensor - config.sensorValZeroOffsets!![i]).coerceAtLeast(0L)
            }
            var f = sensor.toFloat()
            // A factor is applied only if it is present and positive; otherwise the
            // offset-corrected count itself is used as the weight.
            if (config.sensorCalibrationFactors != null && i < config.sensorCalibrationFactors!!.size && config.sensorCalibrationFactors!![i] > 0.0f) {
                f *= config.sensorCalibrationFactors!![i]
            }
            if (i < sensorWeights.size) {
                sensorWeights[i] = f
            }
        }
        if (isGoodPacket) {
            goodMessages++
        }
        else {
            badMessages++
        }
        combinedData.xCenterMass = 0.0f
        combinedData.yCenterMass = 0.0f
        combinedData.totalWeight = 0.0f
        combinedData.sensorWeights = sensorWeights.copyOf()
        val sensorWeightSum = sensorWeights.sum()
        // Below the threshold the combined result stays at zero and slot 0 of boardsToFilter is
        // not reassigned. Example: weights 30 and 10 at x = -100 and +100 give (-3000 + 1000) / 40
        // = -50.
        if (sensorWeightSum > config.sensorsSumThreshold) {
            for (i in 0 until config.numSensors) {
                combinedData.xCenterMass += sensorWeights[i] * config.xSensorDistFromSetupCenterInMm!![i]
                combinedData.yCenterMass += sensorWeights[i] * config.ySensorDistFromSetupCenterInMm!![i]
            }
            combinedData.totalWeight = sensorWeights.sum()
            combinedData.xCenterMass /= combinedData.totalWeight
            combinedData.yCenterMass /= combinedData.totalWeight
            boardsToFilter[0] = combinedData
        }

        // Sensors are grouped in consecutive runs, one run per board, and board-relative positions
        // are looked up by position within the run: with 8 sensors and 2 boards, sensors 4 to 7
        // use positions 0 to 3.
        if (config.numBoards > 0 && config.numSensors % config.numBoards == 0) {
            val sensorsPerBoard = config.numSensors / config.numBoards
            var firstIdx = 0
            var iteratedIdx = 0
            for (i in 0 until config.numBoards)
            {
                var boardXSum = 0.0f
                var boardYSum = 0.0f
                var boardWeight = 0.0f
                iteratedIdx = firstIdx + sensorsPerBoard
                while (firstIdx < iteratedIdx) {
                    boardWeight += sensorWeights[firstIdx]
                    boardXSum += config.xSensorDistFromBoardCenterInMm!![firstIdx % sensorsPerBoard] * sensorWeights[firstIdx]
                    boardYSum += config.ySensorDistFromBoardCenterInMm!![firstIdx % sensorsPerBoard] * sensorWeights[firstIdx]
                    firstIdx++
                }
                boardXSum /= boardWeight
                boardYSum /= boardWeight
                // The threshold is shared evenly across boards, for example 20 over 2 boards gives
                // 10 each, and a board at or below its share reports all zeros.
                if (boardWeight <= config.sensorsSumThreshold / config.numBoards) {
                    boardXSum = 0.0f
                    boardYSum = 0.0f
                    boardWeight = 0.0f
                }
                boardsData[i] = BoardData(xCenterMass = boardXSum, yCenterMass = boardYSum, totalWeight = boardWeight)
                boardsToFilter[i + 1] = boardsData[i]
            }
        }

        // The first qualifying center of mass is stored as an offset and subtracted from it and
        // every later one, so that pose reads as 0 until resetOutputOffsets. Only the center of
        // mass is shifted, not the weight.
        if (config.zeroOutputs) {
            if (sensorWeightSum > config.sensorsSumThreshold) {
                if (combinedDataOffsets == null) {
                    combinedDataOffsets = combinedData.copy()
                }
                combinedDataOffsets?.also {
                    combinedData.xCenterMass -= it.xCenterMass
                    combinedData.yCenterMass -= it.yCenterMass
                }
            }
            for (i in boardsDataOffsets.indices) {
                if (boardsData[i].totalWeight > config.sensorsSumThreshold / config.numBoards) {
                    if (boardsDataOffsets[i] == null) {
                        boardsDataOffsets[i] = boardsData[i].copy()
                    }
                    boardsDataOffsets[i]?.also {
                        boardsData[i].xCenterMass -= it.xCenterMass
                        boardsData[i].yCenterMass -= it.yCenterMass
                    }
                }
            }
        }

        // The filter runs after zeroing, and pointer positions are then computed from the filtered
        // values.
        boardsToFilter = config.filter.compute(boardsToFilter)
        combinedData = boardsToFilter[0]
        if (boardsToFilter.size > 1) {
            boardsData = boardsToFilter.copyOfRange(1, boardsToFilter.size)
        }
        setPointerLocation(combinedData, prevCombinedData)
        for (i in boardsData.indices) {
            setPointerLocation(boardsData[i], prevBoardsData[i])
        }

        // Only pointer positions are carried into the previous-state objects, since
        // setPointerLocation reads nothing else from them.
        prevCombinedData.xPointerLocation = combinedData.xPointerLocation
        prevCombinedData.yPointerLocation = combinedData.yPointerLocation
        for (i in boardsData.indices) {
            prevBoardsData[i].xPointerLocation = boardsData[i].xPointerLocation
            prevBoardsData[i].yPointerLocation = boardsData[i].yPointerLocation
        }
    }

    /**
     * Pointer motion works like velocity: outside the dead zone each packet adds center of mass
     * times speed to the previous position and clamps the sum to [-1, 1]. Prev 0.5, center 20,
     * speed 0.01 gives 0.7; center 80 gives 1.3, which clamps to 1. Inside the dead zone the
     * pointer holds still.
     */
    private fun setPointerLocation(currentBoard: BoardData, prevBoard: BoardData) {
        if (abs(currentBoard.xCenterMass) > config.xPointerDeadZone) {
            currentBoard.xPointerLocation = prevBoard.xPointerLocation + currentBoard.xCenterMass * config.xPointerSpeed
            currentBoard.xPointerLocation = currentBoard.xPointerLocation.coerceIn(-1.0f, 1.0f)
        }
        else {
            currentBoard.xPointerLocation = prevBoard.xPointerLocation
        }
        if (abs(currentBoard.yCenterMass) > config.yPointerDeadZone) {
            currentBoard.yPointerLocation = prevBoard.yPointerLocation + currentBoard.yCenterMass * config.yPointerSpeed
            currentBoard.yPointerLocation = currentBoard.yPointerLocation.coerceIn(-1.0f, 1.0f)
        }
        else {
            currentBoard.yPointerLocation = prevBoard.yPointerLocation
        }
    }

    fun resetPointerLocations() {
        setPointerLocations()
    }

    /**
     * This writes the previous-state objects, so the new start takes effect with the next packet.
     * Only the combined pointer uses x and y; every board pointer returns to 0.
     */
    fun setPointerLocations(x: Float = 0.0f, y: Float = 0.0f) {
        val clampedX = x.coerceIn(-1.0f, 1.0f)
        val clampedY = y.coerceIn(-1.0f, 1.0f)
        prevCombinedData.xPointerLocation = clampedX
        prevCombinedData.yPointerLocation = clampedY
        for (boardData in prevBoardsData) {
            boardData.xPointerLocation = 0.0f
            boardData.yPointerLocation = 0.0f
        }
    }

    /**
     * The next packet above threshold captures fresh offsets for the combined result and for each
     * board.
     */
    fun resetOutputOffsets() {
        combinedDataOffsets = null
        boardsDataOffsets.fill(null)
    }

    /**
     * Calling this function without a custom list of known weights will assume
     * that there is the same total weight for every sensor.
     */
    fun getNewCalibrationFactors(actualTotalWeight: Float): FloatArray? {
        // Example: 40 over 4 sensors assumes 10 on each.
        val theoreticalWeightOnSpecificSensors =
            FloatArray(config.numSensors) { actualTotalWeight / config.numSensors }
        return getPartialCalibrationFactors(weightOnSpecificSensors = theoreticalWeightOnSpecificSensors)
    }

    fun getPartialCalibrationFactors(weightOnSpecificSensors: FloatArray): FloatArray? {
        // Starts from the current factors, padded with 1.0 up to numSensors, so sensors that are
        // not recomputed keep their factor.
        val previousCalibrationFactor =
            config.sensorCalibrationFactors?.copyInto(FloatArray(
                config.numSensors
            ) { 1.0f }) ?: FloatArray(config.numSensors) { 1.0f }

        if (weightOnSpecificSensors.size != config.numSensors) {
            return null
        }

        for (i in 0 until config.numSensors) {
            // A factor is recomputed only when that sensor has a positive known weight, zero
            // offsets are configured, and its last raw value lies above its offset (0 if it has
            // none). Example: weight 10, raw 5200, offset 200 gives 10 / 5000 = 0.002.
            if (weightOnSpecificSensors[i] > 0.0f && config.sensorValZeroOffsets != null && sensorVals[i] > 0) {
                val sensorOffset = if (i < config.sensorValZeroOffsets!!.size) config.sensorValZeroOffsets!![i] else 0
                if (sensorVals[i] > sensorOffset) {
                    previousCalibrationFactor[i] = weightOnSpecificSensors[i] / (sensorVals[i] - sensorOffset)
                }
            }
        }

        return previousCalibrationFactor
    }

}
