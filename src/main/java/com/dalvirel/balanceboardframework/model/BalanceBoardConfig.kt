package com.dalvirel.balanceboardframework.model

class BalanceBoardConfig(
    /***
     * Zero offset for each sensor's raw value.
     */
    var sensorValZeroOffsets: IntArray?,

    /**
     * Calibration factor for each sensor.
     */
    var sensorCalibrationFactors: FloatArray?,

    /**
     * Each index of the x sensor distance array is the distance from the center
     * of the setup of the sensor that corresponds to that index.
     *
     * Provide this value in millimeters
     */
    /*
        Provide these values in millimeters
     */
    var xSensorDistFromSetupCenterInMm: IntArray?, var ySensorDistFromSetupCenterInMm: IntArray?, var xSensorDistFromBoardCenterInMm: IntArray?, var ySensorDistFromBoardCenterInMm: IntArray?,

    /***
     * Threshold for the sum of all sensor values.
     */
    var sensorsSumThreshold: Int = 30,

    /***
     * These are the start bytes that mark a new message sent from the balanceboard.
     */
    var messageStartBytes: ByteArray = byteArrayOf(0xAA.toByte(), 0x55.toByte()),

    /***
     * The number of sensors to read in.
     */
    var numSensors: Int = 8,

    /**
     * The number of boards in the setup.
     */
    var numBoards: Int = 2,

    /**
     * The width (as measured in millimeters) of the board on which the sensors are mounted
     */
    var boardWidth: Int = 243,

    /***
     * The height (as measured in millimeters) of the board on which the sensors are mounted
     */
    var boardHeight: Int = 436,

    /** The number of bytes to read in for each sensor.
     */
    var bytesPerSensor: Int = 4,

    /**
     * The x distance from the setup center of the inner sensors.
     */
    var xInnerSensorDistanceFromCenterInMm: Int = 391 / 10,

    /***
     * The x distance from the setup center of the outer sensors.
     */
    var xOuterSensorDistanceFromCenterInMm: Int = 276,

    /***
     * The y distance from the setup center of each sensor; the sensors
     * alternate above and below the center.
     */
    var yDistanceFromCenterInMm: Int = 218,

    /**
     * What kind of filter should we use on the readings
     */
    var filter: Filter = NullFilter(),

    /**
     * Pointer speeds; the getters scale them by the board update frequency.
     */
    xPointerSpeed: Float = 3.0f,
    yPointerSpeed: Float = 3.0f,

    /**
     * How strong does the sensor reading need to be before it's considered
     * intentional?
     */
    var xPointerDeadZone: Float = 5.0f,
    var yPointerDeadZone: Float = 5.0f,

    /***
     * Whether or not to zero the readings from the sensors
     */
    var zeroOutputs: Boolean = true,

    /**
     * The board update rate, used to scale the pointer speeds.
     */
    var boardUpdateFrequency: Int = 250,

/**
 * The largest raw sensor value considered valid.
 */
    var maxValidRawSensorValue: Int = 1500) {

    /**
     * The getter returns the stored value divided by boardUpdateFrequency * 218 on every read.
     * With the defaults, 3.0 / (250 * 218) = 3 / 54500 ≈ 5.5e-5. The setter stores its argument
     * unscaled, so reading the speed and assigning it back divides it a second time. A
     * boardUpdateFrequency of 0 makes the getter return Infinity instead of throwing.
     */
    var xPointerSpeed: Float = xPointerSpeed
        get() = field / (boardUpdateFrequency * 218.0f)

    /**
     * Same scaling as xPointerSpeed. Reading and assigning back compounds the division.
     */
    var yPointerSpeed: Float = yPointerSpeed
        get() = field / (boardUpdateFrequency * 218.0f)

    /**
     * This runs after every constructor property is assigned, so caller-supplied inner, outer and
     * board sizes feed the defaults. An array passed in is kept as given. A null array is filled
     * only for the layouts checked below; any other sensor count or board split leaves it null.
     */
    init {
        // In the case where the values are null AND we are using a standard 8 sensor board,
        // fill in the default sensor positions relative to the setup center.
        if (xSensorDistFromSetupCenterInMm == null) {
            // The default layout has sensor pairs at the same x, ordered left to right. With the
            // defaults the result is [-276, -276, -39, -39, 39, 39, 276, 276]. The 39 comes from
            // the integer division 391 / 10.
            if (numSensors == 8) {
                xSensorDistFromSetupCenterInMm = IntArray(numSensors)
                xSensorDistFromSetupCenterInMm!![0] = xOuterSensorDistanceFromCenterInMm * -1
                xSensorDistFromSetupCenterInMm!![1] = xOuterSensorDistanceFromCenterInMm * -1
                xSensorDistFromSetupCenterInMm!![2] = xInnerSensorDistanceFromCenterInMm * -1
                xSensorDistFromSetupCenterInMm!![3] = xInnerSensorDistanceFromCenterInMm * -1
                xSensorDistFromSetupCenterInMm!![4] = xInnerSensorDistanceFromCenterInMm
                xSensorDistFromSetupCenterInMm!![5] = xInnerSensorDistanceFromCenterInMm
                xSensorDistFromSetupCenterInMm!![6] = xOuterSensorDistanceFromCenterInMm
                xSensorDistFromSetupCenterInMm!![7] = xOuterSensorDistanceFromCenterInMm
            }
        }

        if (ySensorDistFromSetupCenterInMm == null) {
            // Sensors alternate above and below the center by index. With the defaults the result
            // is [218, -218, 218, -218, 218, -218, 218, -218].
            if (numSensors == 8) {
                ySensorDistFromSetupCenterInMm = IntArray(numSensors)
                ySensorDistFromSetupCenterInMm!![0] = yDistanceFromCenterInMm
                ySensorDistFromSetupCenterInMm!![1] = yDistanceFromCenterInMm * -1
                ySensorDistFromSetupCenterInMm!![2] = yDistanceFromCenterInMm
                ySensorDistFromSetupCenterInMm!![3] = yDistanceFromCenterInMm * -1
                ySensorDistFromSetupCenterInMm!![4] = yDistanceFromCenterInMm
                ySensorDistFromSetupCenterInMm!![5] = yDistanceFromCenterInMm * -1
                ySensorDistFromSetupCenterInMm!![6] = yDistanceFromCenterInMm
                ySensorDistFromSetupCenterInMm!![7] = yDistanceFromCenterInMm * -1
            }
        }
        // with 4 sensors per board, set the sensor positions
        // relative to each board's center
        if (xSensorDistFromBoardCenterInMm == null) {
            // Integer division, so 8 sensors on 2 boards gives 4. A numBoards of 0 throws
            // ArithmeticException here.
            val sensorsPerBoard = numSensors / numBoards
            if (sensorsPerBoard == 4) {
                // Only four entries are created, one per sensor on a single board, not numSensors
                // entries.
                xSensorDistFromBoardCenterInMm = IntArray(4)
                // The division truncates before negating. A width of 243 gives 121, so the result
                // is [-121, -121, 121, 121].
                xSensorDistFromBoardCenterInMm!![0] = boardWidth / 2 * -1
                xSensorDistFromBoardCenterInMm!![1] = boardWidth / 2 * -1
                xSensorDistFromBoardCenterInMm!![2] = boardWidth / 2
                xSensorDistFromBoardCenterInMm!![3] = boardWidth / 2
            }
        }

// with 4 sensors per board, set the sensor positions
        // relative to each board's center
        if (ySensorDistFromBoardCenterInMm == null) {
            val sensorsPerBoard = numSensors / numBoards
            if (sensorsPerBoard == 4) {
                ySensorDistFromBoardCenterInMm = IntArray(4)
                ySensorDistFromBoardCenterInMm!![0] = boardHeight / 2
                // This negates before dividing, unlike the other entries. Division truncates
                // toward zero, so it matches -(boardHeight / 2): 436 gives -218.
                ySensorDistFromBoardCenterInMm!![1] = boardHeight * -1 / 2
                ySensorDistFromBoardCenterInMm!![2] = boardHeight / 2
                ySensorDistFromBoardCenterInMm!![3] = boardHeight / 2 * -1
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BalanceBoardConfig

        if (!sensorValZeroOffsets.contentEquals(other.sensorValZeroOffsets)) return false
        if (!sensorCalibrationFactors.contentEquals(other.sensorCalibrationFactors)) return false
        if (!xSensorDistFromSetupCenterInMm.contentEquals(other.xSensorDistFromSetupCenterInMm)) return false
        if (!ySensorDistFromSetupCenterInMm.contentEquals(other.ySensorDistFromSetupCenterInMm)) return false
        if (!xSensorDistFromBoardCenterInMm.contentEquals(other.xSensorDistFromBoardCenterInMm)) return false
        if (!ySensorDistFromBoardCenterInMm.contentEquals(other.ySensorDistFromBoardCenterInMm)) return false
        if (sensorsSumThreshold != other.sensorsSumThreshold) return false
        if (!messageStartBytes.contentEquals(other.messageStartBytes)) return false
        if (numSensors != other.numSensors) return false
        if (numBoards != other.numBoards) return false
        if (boardWidth != other.boardWidth) return false
        if (boardHeight != other.boardHeight) return false
        if (bytesPerSensor != other.bytesPerSensor) return false
        if (xInnerSensorDistanceFromCenterInMm != other.xInnerSensorDistanceFromCenterInMm) return false
        if (xOuterSensorDistanceFromCenterInMm != other.xOuterSensorDistanceFromCenterInMm) return false
        if (yDistanceFromCenterInMm != other.yDistanceFromCenterInMm) return false
        if (filter != other.filter) return false
        if (xPointerDeadZone != other.xPointerDeadZone) return false
        if (yPointerDeadZone != other.yPointerDeadZone) return false
        if (zeroOutputs != other.zeroOutputs) return false
        if (boardUpdateFrequency != other.boardUpdateFrequency) return false
        // This compares the scaled getter results, not the stored constructor values. Two configs
        // with the same raw speeds but different boardUpdateFrequency values also differ here.
        if (xPointerSpeed != other.xPointerSpeed) return false
        if (yPointerSpeed != other.yPointerSpeed) return false

        return true
    }

    /**
     * This mirrors equals field for field. A null array contributes 0 through contentHashCode, and
     * equals treats two null arrays as equal.
     */
    override fun hashCode(): Int {
        var result = sensorValZeroOffsets.contentHashCode()
        result = 31 * result + sensorCalibrationFactors.contentHashCode()
        result = 31 * result + xSensorDistFromSetupCenterInMm.contentHashCode()
        result = 31 * result + ySensorDistFromSetupCenterInMm.contentHashCode()
        result = 31 * result + xSensorDistFromBoardCenterInMm.contentHashCode()
        result = 31 * result + ySensorDistFromBoardCenterInMm.contentHashCode()
        result = 31 * result + sensorsSumThreshold
        result = 31 * result + messageStartBytes.contentHashCode()
        result = 31 * result + numSensors
        result = 31 * result + numBoards
        result = 31 * result + boardWidth
        result = 31 * result + boardHeight
        result = 31 * result + bytesPerSensor
        result = 31 * result + xInnerSensorDistanceFromCenterInMm
        result = 31 * result + xOuterSensorDistanceFromCenterInMm
        result = 31 * result + yDistanceFromCenterInMm
        result = 31 * result + filter.hashCode()
        result = 31 * result + xPointerDeadZone.hashCode()
        result = 31 * result + yPointerDeadZone.hashCode()
        result = 31 * result + zeroOutputs.hashCode()
        result = 31 * result + boardUpdateFrequency
        result = 31 * result + xPointerSpeed.hashCode()
        result = 31 * result + yPointerSpeed.hashCode()
        return result
    }

    override fun toString(): String {
        // The pointer speeds shown here are the scaled getter values.
        return "BalanceBoardConfig(sensorValZeroOffsets=${sensorValZeroOffsets.contentToString()}, sensorCalibrationFactors=${sensorCalibrationFactors.contentToString()}, xSensorDistFromSetupCenterInMm=${xSensorDistFromSetupCenterInMm.contentToString()}, ySensorDistFromSetupCenterInMm=${ySensorDistFromSetupCenterInMm.contentToString()}, xSensorDistFromBoardCenterInMm=${xSensorDistFromBoardCenterInMm.contentToString()}, ySensorDistFromBoardCenterInMm=${ySensorDistFromBoardCenterInMm.contentToString()}, sensorsSumThreshold=$sensorsSumThreshold, messageStartBytes=${messageStartBytes.contentToString()}, numSensors=$numSensors, numBoards=$numBoards, boardWidth=$boardWidth, boardHeight=$boardHeight, bytesPerSensor=$bytesPerSensor, xInnerSensorDistanceFromCenterInMm=$xInnerSensorDistanceFromCenterInMm, xOuterSensorDistanceFromCenterInMm=$xOuterSensorDistanceFromCenterInMm, yDistanceFromCenterInMm=$yDistanceFromCenterInMm, filter=$filter, xPointerDeadZone=$xPointerDeadZone, yPointerDeadZone=$yPointerDeadZone, zeroOutputs=$zeroOutputs, boardUpdateFrequency=$boardUpdateFrequency, xPointerSpeed=$xPointerSpeed, yPointerSpeed=$yPointerSpeed)"
    }

    /**
     * 436 and 243 match the default boardHeight and boardWidth. 552 is twice the default outer x
     * distance of 276.
     */
    companion object BoardProperties {
        const val SINGLE_BOARD_LONG_DIMENSION_DISTANCE_BETWEEN_SENSORS = 436
        const val SINGLE_BOARD_SHORT_DIMENSION_DISTANCE_BETWEEN_SENSORS = 243
        const val DUAL_BOARD_SETUP_DISTANCE_BETWEEN_OUTERMOST_SENSORS = 552
        const val DUAL_BOARD_SETUP_DISTANCE_BETWEEN_INNERMOST_SENSORS = 79
    }
}
