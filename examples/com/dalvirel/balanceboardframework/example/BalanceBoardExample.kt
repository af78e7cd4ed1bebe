package com.dalvirel.balanceboardframework.example

import android.content.Context
import com.dalvirel.balanceboardframework.constant.BalanceBoardState
import com.dalvirel.balanceboardframework.di.balanceBoardLibraryModules
import com.dalvirel.balanceboardframework.model.BalanceBoardConfig
import com.dalvirel.balanceboardframework.model.BalanceBoardReading
import com.dalvirel.balanceboardframework.model.SMAFilter
import com.dalvirel.balanceboardframework.model.Session
import com.dalvirel.balanceboardframework.service.BalanceBoardProxy
import com.dalvirel.balanceboardframework.viewmodel.BalanceBoardViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * A station app's part with the balance board library: Koin with the library's modules, BalanceBoardViewModel's
 * flows shown, the board connected through BalanceBoardProxy with a config, its sensors calibrated, and a session
 * recorded while the person is on the board (its readings, metrics and CSV printed), then again with a filter.
 * The station tells the person at the board what to do ([Person]) and follows them through the board's readings.
 */
class BalanceBoardExample(context: Context, private val person: Person) {
    interface Person {
        fun stepOff()
        /** Puts the known calibration weight (100 lb) on one sensor of the empty board, and only there. */
        fun putKnownWeightOn(sensor: Int)
        /** Steps on, sways and steps off again. */
        fun stepOnAndSway()
    }

    private val scope = MainScope()
    private val viewModel: BalanceBoardViewModel
    private val readings = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    @Volatile private var session: CompletableDeferred<Session>? = null
    private var onBoard = false

    init {
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(context)
            modules(balanceBoardLibraryModules)
        }
        viewModel = GlobalContext.get().get()
        viewModel.balanceBoardStateFlow.onEach { println("board: $it") }.launchIn(scope)
        viewModel.balanceHasBeenConnectedBefore.onEach { println("board connected before: $it") }.launchIn(scope)
        BalanceBoardProxy.onDataReadingCallback = ::onReading
    }

    suspend fun run(config: BalanceBoardConfig) {
        println("config: ${config.numBoards} board(s), ${config.numSensors} sensors, filter ${config.filter.javaClass.simpleName}")
        BalanceBoardProxy.init(config)
        viewModel.balanceBoardStateFlow.first { it == BalanceBoardState.CONNECTED }

        // The board screen's Calibrate asks through the view model; the calibration runs on its flow.
        viewModel.runCalibration()
        println("calibration asked at ${viewModel.runCalibrationFlow.filterNotNull().first()}")
        calibrate()
        record()

        config.filter = SMAFilter(4, config.numBoards + 1)
        BalanceBoardProxy.balanceBoardService.changeBalanceBoardConfig(config)
        println("filter: SMAFilter over 4 samples")
        // Readings come again once the new filter has settled.
        nextReadings()
        record()
    }

    /** The empty board's values become the zero; the known weight on each sensor in turn gives its factor. */
    private suspend fun calibrate() {
        val service = BalanceBoardProxy.balanceBoardService
        person.stepOff()
        nextReadings()
        service.useLastSensorValuesAsZeroOffsets()
        for (sensor in 0 until service.boardReading.config.numSensors) {
            person.putKnownWeightOn(sensor)
            nextReadings()
            service.calibrateSensor(sensor)
            nextReadings()
        }
        person.stepOff()
        nextReadings()
        with(service.boardReading.config) {
            println("zero offsets ${sensorValZeroOffsets?.toList()}, calibration factors ${sensorCalibrationFactors?.toList()}")
        }
    }

    /** The session starts when the person steps on and ends when they step off. */
    private suspend fun record() {
        val done = CompletableDeferred<Session>().also { session = it }
        person.stepOnAndSway()
        val recorded = done.await()
        println("session: ${recorded.combinedBoardData.size} readings, path %.2f, RMSE %.2f (x %.2f, y %.2f)".format(
            recorded.calcDistanceTraveled(), recorded.calcTotalRMSE(), recorded.calcXRMSE(), recorded.calcYRMSE()))
        (recorded.asCSV() + recorded.statsAsCSV()).forEach { println("csv: $it") }
    }

    /** Readings of the board as it is after the person's last move. */
    private suspend fun nextReadings() = readings.take(3).collect()

    /** On the board's reading thread. */
    private fun onReading(reading: BalanceBoardReading) {
        val data = reading.combinedData
        session?.let {
            if (!onBoard && data.totalWeight > 0f) {
                onBoard = true
                BalanceBoardProxy.startSession()
            } else if (onBoard) {
                println("reading: sensors ${reading.sensorVals.toList()} weight %.1f, centre of mass (%.1f, %.1f), pointer (%.3f, %.3f)%s".format(
                    data.totalWeight, data.xCenterMass, data.yCenterMass, data.xPointerLocation, data.yPointerLocation,
                    if (reading.boardsData.size > 1) reading.boardsData.joinToString(prefix = ", boards ") { b -> "(%.1f, %.1f)".format(b.xCenterMass, b.yCenterMass) } else ""))
                if (data.totalWeight == 0f) {
                    onBoard = false
                    session = null
                    it.complete(BalanceBoardProxy.endSession())
                }
            }
        }
        readings.tryEmit(Unit)
    }
}
