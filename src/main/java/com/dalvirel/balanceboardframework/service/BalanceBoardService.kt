package com.dalvirel.balanceboardframework.service

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hoho.android.usbserial.driver.Ch34xSerialDriver
import com.hoho.android.usbserial.driver.ProbeTable
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager
import com.dalvirel.balanceboardframework.R
import com.dalvirel.balanceboardframework.constant.BalanceBoardState
import com.dalvirel.balanceboardframework.model.BalanceBoardConfig
import com.dalvirel.balanceboardframework.model.BalanceBoardConfigFactory
import com.dalvirel.balanceboardframework.model.BalanceBoardReading
import com.dalvirel.balanceboardframework.model.BoardData
import com.dalvirel.balanceboardframework.model.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

class BalanceBoardService(context: Context) : KoinComponent, SerialInputOutputManager.Listener {

    private val keyPrefs = context.getSharedPreferences(
        context.getString(R.string.compensation_factors_file_key),
        Context.MODE_PRIVATE
    )
    private val manager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private val bufferLength: Int = 1024 * 17
    private var uartBuffer = ByteArray(17 * 1024)
    private var start = 0
    private var end = 0

    private var readJob: Job? = null
    private var openPort: UsbSerialPort? = null
    private var ioManager: SerialInputOutputManager? = null
    @Volatile
    private var running: Boolean = false

    lateinit var boardReading: BalanceBoardReading

    @Volatile
    var session: Session = Session()

    @Volatile
    private var filterSettlingCounter: Int = 0

    //for calibration
    private var mSensorsCurrentWeight: FloatArray? = null
    private var mSensorZeroOffsets: IntArray? = null
    private var mBoardOneCurrentLbs: AtomicInteger? = null
    private var mBoardTwoCurrentLbs: AtomicInteger? = null

    @Volatile
    var currentDataTimestamp: Long = 0
    @Volatile
    var lastDataTimestamp: Long = 0

    var startReadingTime: Long = 0

    var numReadings: Long = 0

    var onDataReadingCallback: ((BalanceBoardReading) -> Unit)? = null

    /**
     * Listeners are told only on a real change, on whichever thread sets state. Reaching CONNECTED
     * also latches hasBeenConnectedBefore.
     */
    var state: BalanceBoardState by Delegates.observable(BalanceBoardState.DISCONNECTED) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Log.e(TAG, "changing state from $oldValue to $newValue")
            onStateChanged?.invoke(newValue)
            if (newValue == BalanceBoardState.CONNECTED) {
                hasBeenConnectedBefore = true
            }
        }
    }
        private set

    var onStateChanged: ((BalanceBoardState) -> Unit)? = null

    var onHasBeenConnectedBeforeChanged: ((Boolean) -> Unit)? = null

    var hasBeenConnectedBefore: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Log.e(TAG, "changing neverConnected from $oldValue to $newValue")
            onHasBeenConnectedBeforeChanged?.invoke(newValue)
        }
    }
        private set


    fun init(boardConfig: BalanceBoardConfig = BalanceBoardConfigFactory.getDualBoardConfig()) {
        boardReading = BalanceBoardReading(boardConfig)
        getCalibrationFactorsFromPrefs()?.let { compensationFactors ->
            if (compensationFactors.isNotEmpty()) {
                setCalibrationFactors(compensationFactors)
            }
        }

        // This probes every 2 s until a board connects. Only the first driver's first port is
        // opened.
        readJob = CoroutineScope(Dispatchers.IO).launch {
            while (state != BalanceBoardState.CONNECTED && state != BalanceBoardState.CONNECTING) {
                state = BalanceBoardState.CONNECTING
                val customTable = ProbeTable()
                // Only CH34x adapters with these vendor and product IDs are matched.
                customTable.addProduct(0x1A86, 0x7523, Ch34xSerialDriver::class.java)
                customTable.addProduct(0x1A86, 0x5523, Ch34xSerialDriver::class.java)
                val prober = UsbSerialProber(customTable)
                val availableDrivers = prober.findAllDrivers(manager)
                // Without the user's USB permission the device cannot be opened; the next probe tries again.
                if (availableDrivers.isEmpty() || !manager.hasPermission(availableDrivers[0].device)) {
                    state = BalanceBoardState.DISCONNECTED
                } else {
                    val driver = availableDrivers[0]
                    val connection: UsbDeviceConnection? = manager.openDevice(driver.device)
                    val port: UsbSerialPort = driver.ports[0] // Most devices have just one port (port 0)
                    port.open(connection)
                    // 115200 baud, 8 data bits, 1 stop bit, no parity.
                    port.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE)

                    val usbIoManager = SerialInputOutputManager(port, this@BalanceBoardService)
                    usbIoManager.setReadBufferSize(256)
                    usbIoManager.start()
                    openPort = port
                    ioManager = usbIoManager

                    state = BalanceBoardState.CONNECTED
                    startReadingTime = System.currentTimeMillis()
                }
                if (state != BalanceBoardState.CONNECTED) {
                    delay(2000L)
                }
            }
        }
    }

    fun finish() {
        CoroutineScope(Dispatchers.IO).launch {
            stopReading()
        }
    }

    fun disconnect() {
        CoroutineScope(Dispatchers.IO).launch {
            stopReading()
            ioManager?.stop()
            openPort?.close()
            state = BalanceBoardState.DISCONNECTED
        }
    }


    /**
     * This cancels the probe coroutine started by init and waits for it to finish.
     */
    private suspend fun stopReading() {
        running = false
        readJob?.cancelAndJoin()
    }


    /**
     * This starts the calibration process.  Set a weight on to the Balance Board,
     * preferably one that is 100lbs, or the value that's in the sensor weight set
     */
    fun calibrateSensor(index: Int) {
        if (index < 0 || index >= boardReading.config.numSensors) {
            Log.e(TAG, "calibrateSensor received index out of range ($index)")
            return
        }

        mSensorsCurrentWeight?.fill(0f)
                ?: kotlin.run {
                    mSensorsCurrentWeight = FloatArray(boardReading.config.numSensors) { 0f }
                }
        // Only the chosen sensor is marked as loaded with 100. The rest are zeroed, so one sensor
        // is calibrated per call and applied on the next message.
        mSensorsCurrentWeight!![index] = 100f
    }

    /**
    This sets the set weights that have currently been placed on the board whenever a calibration is calculated.
    NOTE: be sure to update this when the weight on the board changes!!!
     NOTE2: changing this doesn't calibrate the board, it just tells the board what the current weight the sensor(s) are reading.
     */
    fun calibrateBoardsFor(boardOneCurrentLbs: Int?, boardTwoCurrentLbs: Int?) {
        // A null argument leaves any weight already pending for that board in place.
        boardOneCurrentLbs?.let { mBoardOneCurrentLbs = AtomicInteger(it) }
        boardTwoCurrentLbs?.let { mBoardTwoCurrentLbs = AtomicInteger(it) }
    }

    private fun getCalibrationFactorsForBoards(newBoardOneCurrentLbs: AtomicInteger?, newBoardTwoCurrentLbs: AtomicInteger?): FloatArray? {
        val weights = FloatArray(boardReading.config.numSensors)
        // A board's weight is split evenly over its four sensors, e.g. 100 lbs gives 25 per
        // sensor. Sensors with no weight given stay 0.
        newBoardOneCurrentLbs?.let { lbs ->
            for (i in 0..3) { //first four sensors
                weights[i] = lbs.toFloat() / 4f
            }
        }

        if (boardReading.config.numSensors > 4) {
            newBoardTwoCurrentLbs?.let { lbs ->
                for (i in 4..7) { //last four sensors
                    weights[i] = lbs.toFloat() / 4f
                }
            }
        }
        return boardReading.getPartialCalibrationFactors(weights)
    }

    private fun setCalibrationFactors(factors: FloatArray) {
        // Arrays longer than numSensors are ignored. Shorter ones overwrite only the leading
        // factors, and are persisted as given.
        if (factors.size <= boardReading.config.numSensors) {
            boardReading.config.sensorCalibrationFactors?.let { it: FloatArray ->
                factors.copyInto(it)
            } ?: kotlin.run { //it's never been set before
                val calibrationFactors = FloatArray(boardReading.config.numSensors)
                factors.copyInto(calibrationFactors)
                boardReading.config.sensorCalibrationFactors = calibrationFactors
            }
            saveCalibrationFactorsToPrefs(factors)
        }
    }

    private fun getCalibrationFactorsFromPrefs(): FloatArray? {
        val gson = Gson()
        // With nothing stored, "[]" parses to an empty array, which init skips.
        val json = keyPrefs.getString("compensation_factors_string_key", "[]")
        val type = object : TypeToken<FloatArray>() {}.type
        return gson.fromJson(json, type)
    }

    private fun saveCalibrationFactorsToPrefs(calibrationFactors: FloatArray) {
        val gson = Gson()
        val json = gson.toJson(calibrationFactors)
        with(keyPrefs.edit()) {
            putString("compensation_factors_string_key", json)
            apply()
        }
    }
    
    fun resetSensorCalibration() {
        boardReading.config.sensorCalibrationFactors = null
    }

    fun useLastSensorValuesAsZeroOffsets() {
        // Make a copy so that later readings don't change the offsets
        mSensorZeroOffsets = boardReading.sensorVals.copyOf()
    }

    fun useLastCenterOfMassAsZeroOffset() {
        boardReading.resetOutputOffsets()
    }

    // So people can choose how they move things
    fun setJoystick(
        x: Float = 0f,
        y: Float = 0f
    ) {
        boardReading.setPointerLocations(x, y)
    }

    /**
     * An index outside boardsData throws.
     */
    fun getBoardData(boardNum: Int): BoardData {
        return boardReading.boardsData[boardNum]
    }

    // filterSettlingCounter will be incremented if we're zeroing out our data
    fun startSession(
        joystickX: Float = 0f,
        joystickY: Float = 0f
    ) {
        filterSettlingCounter = 0
        val newSession = Session()
        newSession.startTime = System.currentTimeMillis()
        newSession.balanceBoardConfig = boardReading.config
        newSession.balanceBoardConfig?.let {
            if (it.zeroOutputs) {
                it.filter.reset()
                boardReading.resetOutputOffsets() //this sets the current position's output scores to zero offsets
                setJoystick(joystickX, joystickY) //then set the joystick.
            }
        }

        session = newSession //session is @Volatile...so we only replace it at the end

    }

    fun softRestartSession(
        joystickX: Float = 0f,
        joystickY: Float = 0f
    ) {
        filterSettlingCounter = 0
        // The restart reuses the config captured by the running session, not any config set since.
        session.balanceBoardConfig?.let {
            if (it.zeroOutputs) {
                it.filter.reset()
                boardReading.resetOutputOffsets() //this sets the current position's output scores to zero offsets
                setJoystick(joystickX, joystickY) //then set the joystick.
            }
        }

        session.softRestart()
    }

    /**
     * This returns the live session object. Later messages are not recorded once endTime is set.
     */
    fun endSession(): Session {
        session.endTime = System.currentTimeMillis()
        return session
    }

    fun changeBalanceBoardConfig(config: BalanceBoardConfig) {
        boardReading.config = config
    }

    /**
     * Runs on the serial I/O thread. Holding the monitor keeps start, end and uartBuffer
     * consistent between chunks.
     */
    override fun onNewData(data: ByteArray?) {
        synchronized(this) {
            if (data != null) {
                try {
                    val tempTimestamp = System.currentTimeMillis()
                    if (currentDataTimestamp != 0L) {
                        lastDataTimestamp = currentDataTimestamp
                    } else {
                        lastDataTimestamp = tempTimestamp
                    }
                    currentDataTimestamp = tempTimestamp
                    // This is zero on the first chunk, because lastDataTimestamp was set to the
                    // same time.
                    val timeSinceLastMessage = currentDataTimestamp - lastDataTimestamp
                    //get rid of old .. start over
                    start = 0
                    var numMessagesRead = 0

                    //This assumes that only one communication port is on now, and we only want data from one balance board

                    val messageByteSize =
                        boardReading.config.numSensors * boardReading.config.bytesPerSensor

                    //first add data
                    data.copyInto(
                        destination = uartBuffer,
                        destinationOffset = end,
                        startIndex = 0,
                        endIndex = data.size
                    )
                    // A chunk that does not fit after the leftover bytes throws in copyInto. The
                    // catch below then drops it and leaves end unchanged.
                    end += data.size
                    // Parse only while a start marker plus one whole message is buffered; a
                    // shorter tail is carried over to the next call. Each failed marker check
                    // advances start by one byte if the first byte mismatched, or by two if only
                    // the second did.
                    while (end - start >= boardReading.config.messageStartBytes.size + messageByteSize) {

                        if (uartBuffer[start++] == boardReading.config.messageStartBytes[0] &&
                            uartBuffer[start++] == boardReading.config.messageStartBytes[1]
                        ) {
                            //we have a message start, the sensor bytes follow
                            val msg = uartBuffer.copyOfRange(start, start + messageByteSize)
                            start += messageByteSize

                            // Check to see if we should set some new compensation factors
                            mSensorsCurrentWeight?.let { currentWeight ->
                                boardReading.getPartialCalibrationFactors(currentWeight)
                                    ?.let { setCalibrationFactors(it) }
                                // A per-sensor calibration is used on the next whole message and
                                // then cleared, even when no factors come back. Pending board
                                // weights wait for a later message.
                                mSensorsCurrentWeight = null
                            } ?: run {
                                if (mBoardOneCurrentLbs != null || mBoardTwoCurrentLbs != null) {
                                    getCalibrationFactorsForBoards(
                                        mBoardOneCurrentLbs,
                                        mBoardTwoCurrentLbs
                                    )?.let { setCalibrationFactors(it) }
                                    mBoardOneCurrentLbs = null
                                    mBoardTwoCurrentLbs = null
                                }
                            }

                            // Check to see if we had some new zero offsets
                            mSensorZeroOffsets?.let {
                                // Zero offsets are reapplied on every message until replaced.
                                boardReading.config.sensorValZeroOffsets = it
                            }

                            boardReading.data = msg
                            // With zeroOutputs set, the first numSamplesToSmoothOver + 1 messages
                            // after a (soft) restart are skipped while the filter settles, e.g. 10
                            // means 11 skipped.
                            if (!boardReading.config.zeroOutputs ||
                                filterSettlingCounter > boardReading.config.filter.numSamplesToSmoothOver
                            ) {

                                // Only record while the session is running
                                if (session.startTime > session.endTime) {
                                    // Records happen only while startTime is later than endTime,
                                    // so endSession stops recording until the next startSession.
                                    session.combinedBoardData.add(boardReading.combinedData.copy())
                                    session.individualBoardData.add(boardReading.boardsData.copyOf())
                                    session.goodMessages = boardReading.goodMessages
                                    session.badMessages = boardReading.badMessages
                                    session.maxRawSensorValue =
                                        boardReading.largestValidSensorValueReceived
                                    // Only recorded messages are counted, so timestamps are
                                    // back-filled only for entries added to the session.
                                    ++numMessagesRead
                                }
                                onDataReadingCallback?.invoke(boardReading)

                            } else {
                                filterSettlingCounter++
                            }
                        }
                    }
                    // With no measured gap (the first chunk, or chunks in the same millisecond),
                    // spacing falls back to 1000 / boardUpdateFrequency, e.g. 250 Hz gives 4 ms.
                    // More messages than milliseconds in the gap are spaced 1 ms apart.
                    if (numMessagesRead > 0) {
                        // FIXME: find a better way to get the update frequency.
                        // This will only make sense if the update frequency is constant
                        val assumedTimePerSample = (
                            if (timeSinceLastMessage > 0) maxOf(1L, timeSinceLastMessage / numMessagesRead)
                            else if(session.balanceBoardConfig != null) 1000L / session.balanceBoardConfig!!.boardUpdateFrequency
                            else 4L // Just make a guess so we don't divide by zero
                        )
                        // With 10 ms since the last chunk and 3 recorded messages,
                        // assumedTimePerSample is 3 and remainder is 1. The newest sample gets
                        // current-1, then current-4, then current-7, so the spread covers the
                        // whole 10 ms gap.
                        val remainder = (
                            if (timeSinceLastMessage > 0) timeSinceLastMessage % assumedTimePerSample
                            else 0L
                        )
                        for (i in 1..numMessagesRead) {
                            var sampleTimestamp: Long
                            if(remainder > 0 && i <= remainder ) {
                                // We add `i` because we changed up to one ms to 0 ms. This takes care of that
                                // adjustement so that we don't repeatedly make the earlier samples have the same timestamp
                                // while the last ones have the correct timestamp
                                sampleTimestamp = currentDataTimestamp - (i - 1) * assumedTimePerSample - i
                            } else {
                                // This is the case where either all the messages come to us with the same
                                // timestamp, or this is the case where we have enough messages that the number
                                // of milliseconds available in all of the messages is perfectly divisible
                                // between all of the messages.
                                // We're guaranteed assumedTimePerSample - remainder ms will be 0.
                                // So we need to subtract remainder from currentDataTimestamp so that we get
                                // timestamps like 2, 4, 6, 8 instead of like 1, 3, 5, 7.
                                sampleTimestamp = currentDataTimestamp - (i - 1) * assumedTimePerSample - remainder
                            }
                            // The last numMessagesRead entries are the ones added by this call, so
                            // size - i walks backwards from the newest sample.
                            session.combinedBoardData[session.combinedBoardData.size - i]
                                .timeStamp = sampleTimestamp
                            session.individualBoardData[session.individualBoardData.size - i]
                                .forEach { it.timeStamp = sampleTimestamp }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Leftover bytes of an incomplete message move to the front of uartBuffer,
                    // which is why start is reset to 0 on every call.
                    val lastPartialMessage = uartBuffer.copyOfRange(start, end)
                    end = lastPartialMessage.size
                    //clear for next read
                    lastPartialMessage.copyInto(uartBuffer)
                }
            }
        }
    }

    override fun onRunError(e: Exception?) {

    }

    companion object {

        internal const val TAG = "BalanceBoardService"
    }

}
