/*
 * Runs a two-circle reaction-time task. The user picks a dominant hand, then holds both circles;
 * after a random wait, one circle turns red, and releasing it is scored as a corrected reaction
 * time in milliseconds. goToNextScreen moves the screen from hand choice through practice and test
 * phases, and the release handler calls it once each side has enough correct trials. All game
 * state sits in plain fields shared by touch handlers, the red-timer coroutine and a NetBridge
 * listener. That listener can simulate presses and releases, and stats are sent back over
 * NetBridge as JSON.
 */
package com.dalvirel.activityframework.task.rt.compose

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.activityframework.task.rt.RTStats
import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.service.NetBridgeServerService
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * One shared instance for the stats sent over NetBridge; pretty printing as in the GNG task.
 */
private val json = Json { prettyPrint = true }

/**
 * ViewModel responsible for managing the application state and business logic
 * for the RT Compose screen.
 */
class RTViewModel(
    application: Application,
    private val netBridgeServerService: NetBridgeServerService
) : ViewModel() {

    // --- StateFlows for UI consumption ---
    private val _dominantHand = MutableStateFlow<DominantHand?>(null)
    /**
     * Null means no hand is chosen. onDominantHandSelected toggles it, and updateReactionTimeStats
     * reads it to decide which average a trial feeds.
     */
    val dominantHand: StateFlow<DominantHand?> = _dominantHand.asStateFlow()

    /**
     * goToNextScreen steps this through CHOOSE_DOMINANT_HAND, PRACTICE_READY, PRACTICE_COUNTDOWN,
     * PRACTICE, TEST_READY, TEST_COUNTDOWN and TEST.
     */
    private val _screenState = MutableStateFlow(RTScreenState.CHOOSE_DOMINANT_HAND)
    val screenState: StateFlow<RTScreenState> = _screenState.asStateFlow()

    /**
     * Written by updateDisplayState from the press flags and by the red timer when a red circle
     * appears.
     */
    private val _displayState = MutableStateFlow(DisplayState.BOTH_OFF)
    val displayState: StateFlow<DisplayState> = _displayState.asStateFlow()

    // StateFlow to manage the countdown text display
    private val _countdownValue = MutableStateFlow("3")
    /**
     * startCountdown sets it to "3", "2", "1" and then "GO!"; resetTask puts "3" back.
     */
    val countdownValue: StateFlow<String> = _countdownValue.asStateFlow()

    // Signal to blink the screen
    private val _blinkScreen = MutableSharedFlow<Unit>()
    /**
     * Has no replay and no buffer, so a blink emitted while nothing collects is dropped rather
     * than stored.
     */
    val blinkScreen: SharedFlow<Unit> = _blinkScreen.asSharedFlow()

    // --- Vertical Offset Control ---
    private val _verticalOffset = MutableStateFlow(0f)
    /**
     * Changed only by setVerticalOffset and set back to 0 by resetTask.
     */
    val verticalOffset: StateFlow<Float> = _verticalOffset.asStateFlow()

    // --- Internal Game State ---
    private var redStartTime: Long = 0
    /**
     * These flags record whether a finger is on each circle. The touch and release handlers update
     * the display only when a flag actually changes, so repeated events are ignored.
     */
    private var leftPressed = false
    private var rightPressed = false
    /**
     * True from the moment a red circle is shown until the first release after it; only that
     * release is scored.
     */
    private var redButtonShown = false
    /**
     * The side picked by the red timer, compared with the released side to judge correctness.
     */
    private var redCirclePosition: CirclePosition? = null
    /**
     * Corrected reaction times of correct releases per side, truncated to Int. Their sizes decide
     * when a phase ends and which side the next red circle must use.
     */
    private var correctLeftTrials: MutableList<Int> = mutableListOf()
    private var correctRightTrials: MutableList<Int> = mutableListOf()
    /**
     * Mutated in place, passed to the completion callback and serialized. Phase starts clear the
     * averages and trials; sessionTime and dominantHand are set elsewhere.
     */
    private val rtStats = RTStats()
    /**
     * The pending red-circle coroutine; cancelled before a new one starts and on reset.
     */
    private var redTimerJob: Job? = null
    /**
     * Set when the TEST phase begins, after its countdown, so sessionTime excludes the 4 s
     * countdown.
     */
    private var sessionStartTime: Long = 0L

    /**
     * Called from goToNextScreen in the TEST state with the filled-in rtStats.
     */
    private var onTestCompleteCallback: ((RTStats) -> Unit)? = null

    // --- Debugging & NetBridge ---
    private var debugAutoPlayEventProcessed = false
    /**
     * Both hold NetBridge autoplay timing: the red-circle start time that was reported, and the
     * delay named in the ReleaseCircle payload. onCircleRelease combines them into a latency
     * figure.
     */
    private var debugReportOnRedCircleDisplayedTime: Long = 0L
    private var debugReceiveReleaseCircleTime: Long = 0L

    /**
     * Listens for the whole ViewModel lifetime and reacts only to messages of type "TaskRT".
     */
    init {
        // Set up the NetBridge listener to react to incoming messages.
        viewModelScope.launch {
            // PressCircles, ReleaseCircle and GoToNextScreen drive the same handlers as real
            // touches, so a remote side can play the task.
            netBridgeServerService.getLatestReceivedMessage()
                .collect { message ->
                    if (message != null && message.type == "TaskRT") {
                        if (message.subType == "PressCircles") {
                            debugReceivePressCircles()
                        }
                        if (message.subType == "ReleaseCircle") {
                            debugReceiveReleaseCircle(message)
                        }
                        if (message.subType == "GoToNextScreen") {
                            goToNextScreen()
                        }
                    }
                }
        }
    }

    /**
     * Launched on viewModelScope, so the reset runs on the main dispatcher. Cancelling redTimerJob
     * stops a pending red circle from appearing after the reset.
     */
    fun resetTask() {
        viewModelScope.launch {
            _dominantHand.value = null
            _screenState.value = RTScreenState.CHOOSE_DOMINANT_HAND
            _displayState.value = DisplayState.BOTH_OFF
            _countdownValue.value = "3"
            _verticalOffset.value = 0f
            leftPressed = false
            rightPressed = false
            redButtonShown = false
            redStartTime = 0L
            redCirclePosition = null
            redTimerJob?.cancel()
            redTimerJob = null
            correctLeftTrials = mutableListOf()
            correctRightTrials = mutableListOf()
            sessionStartTime = 0L
            // Only these four fields are cleared; sessionTime and dominantHand keep their values.
            rtStats.apply {
                dominantAverageTime = 0.0
                nonDominantAverageTime = 0.0
                totalAverageTime = 0.0
                trialsResults = emptyList()
            }
            debugReportOnRedCircleDisplayedTime = 0L
            debugReceiveReleaseCircleTime = 0L
            debugAutoPlayEventProcessed = false
            Log.d("RTViewModel", "resetTask: Reaction Time state has been reset to initial values.")
        }
    }

    fun setVerticalOffset(offset: Float) {
        _verticalOffset.value = offset
    }

    // --- Debugging Methods ---
    private fun debugReceivePressCircles() {
        // Simulates both fingers down; the second touch makes updateDisplayState enter BOTH_TOUCH
        // and start the red timer.
        onCircleTouch(CirclePosition.LEFT)
        onCircleTouch(CirclePosition.RIGHT)
    }

    /**
     * The payload is "side,delay", e.g. "left,250" gives side "left" and delay 250. A payload
     * without a comma throws an index exception, and a non-numeric delay throws
     * NumberFormatException.
     */
    private fun debugReceiveReleaseCircle(message: NetBridgeMessage) {
        val values = message.payload.split(",")
        val circle = values[0]
        val delay = values[1].toLong()
        debugAutoPlayEventProcessed = true
        debugReceiveReleaseCircleTime = delay
        // The named side is released first. That call clears redButtonShown, so the second release
        // only lifts the other finger and is not scored. Any side other than "left" or "right"
        // releases nothing but leaves the debug flags set.
        when (circle) {
            "left" -> {
                onCircleRelease(CirclePosition.LEFT)
                onCircleRelease(CirclePosition.RIGHT)
            }
            "right" -> {
                onCircleRelease(CirclePosition.RIGHT)
                onCircleRelease(CirclePosition.LEFT)
            }
        }
    }

    /**
     * Each call advances one step in its own coroutine. Calls during a countdown state do nothing,
     * since both countdown branches are empty.
     */
    fun goToNextScreen() = viewModelScope.launch {
        when (_screenState.value) {
            RTScreenState.CHOOSE_DOMINANT_HAND -> {
                _screenState.value = RTScreenState.PRACTICE_READY
            }
            RTScreenState.PRACTICE_READY -> {
                // The countdown state is set before suspending in startCountdown, so the UI shows
                // the countdown for about 4 s before PRACTICE begins.
                _screenState.value = RTScreenState.PRACTICE_COUNTDOWN
                startCountdown()
                _displayState.value = DisplayState.BOTH_OFF
                _screenState.value = RTScreenState.PRACTICE
                // Clears the trial lists and stats so the phase counts from zero; the test branch
                // does the same.
                correctLeftTrials = mutableListOf()
                correctRightTrials = mutableListOf()
                rtStats.apply {
                    dominantAverageTime = 0.0
                    nonDominantAverageTime = 0.0
                    totalAverageTime = 0.0
                    trialsResults = emptyList()
                }
            }
            RTScreenState.PRACTICE -> {
                // The practice results are sent as "Stats" before the screen moves on to the test
                // instructions.
                val jsonString = json.encodeToString(rtStats)
                sendNetBridgeMessage("Stats", jsonString)
                _screenState.value = RTScreenState.TEST_READY
            }
            RTScreenState.TEST_READY -> {
                _screenState.value = RTScreenState.TEST_COUNTDOWN
                startCountdown()
                _displayState.value = DisplayState.BOTH_OFF
                _screenState.value = RTScreenState.TEST
                sessionStartTime = System.currentTimeMillis()
                correctLeftTrials = mutableListOf()
                correctRightTrials = mutableListOf()
                rtStats.apply {
                    dominantAverageTime = 0.0
                    nonDominantAverageTime = 0.0
                    totalAverageTime = 0.0
                    trialsResults = emptyList()
                }
            }
            // The state stays TEST, so every later call measures the duration again, calls the
            // callback again and resends the stats.
            RTScreenState.TEST -> {
                val sessionEndTime = System.currentTimeMillis()
                val sessionDuration = sessionEndTime - sessionStartTime
                rtStats.sessionTime = sessionDuration
                onTestCompleteCallback?.invoke(rtStats)
                val jsonString = json.encodeToString(rtStats)
                sendNetBridgeMessage("Stats", jsonString)
            }
            RTScreenState.PRACTICE_COUNTDOWN -> {}
            RTScreenState.TEST_COUNTDOWN -> {}
        }
    }

    /**
     * Wraps the payload in a "TaskRT" message stamped with the current time. Sending in a launched
     * coroutine means callers never suspend.
     */
    private fun sendNetBridgeMessage(subType: String, payload: String = "") = viewModelScope.launch {
        netBridgeServerService.sendMessage(NetBridgeMessage(
            timestamp = System.currentTimeMillis(),
            type = "TaskRT",
            subType = subType,
            payload = payload
        ))
    }

    fun setOnTestCompleteCallback(callback: (RTStats) -> Unit) {
        this.onTestCompleteCallback = callback
    }

    /**
     * Shows each value for 1000 ms, 4000 ms in total, and suspends the calling coroutine for all
     * of it.
     */
    private suspend fun startCountdown() {
        for (i in 3 downTo 1) {
            _countdownValue.value = "$i"
            delay(1000L)
        }
        _countdownValue.value = "GO!"
        delay(1000L)
    }

    fun debugReportOnPracticeReady() = sendNetBridgeMessage("OnPracticeReady")
    fun debugReportOnTestReady() = sendNetBridgeMessage("OnTestReady")
    /**
     * Sent after each correct trial that does not finish the phase.
     */
    fun debugReportOnRoundStart() = sendNetBridgeMessage("OnRoundStart")

    /**
     * Stores the same start time used for scoring, so onCircleRelease can measure how long the
     * remote side took to answer.
     */
    private fun debugReportRedCircleDisplayed(side: String, redStartTime: Long) = viewModelScope.launch {
        debugReportOnRedCircleDisplayedTime = redStartTime
        sendNetBridgeMessage("OnRedCircleDisplayed", side)
    }

    // --- UI Logic ---

    fun onCircleTouch(position: CirclePosition) {
        // Sets a flag only if it was not already set, so a repeated touch cannot restart the red
        // timer.
        when (position) {
            CirclePosition.LEFT -> if (!leftPressed) { leftPressed = true; updateDisplayState() }
            CirclePosition.RIGHT -> if (!rightPressed) { rightPressed = true; updateDisplayState() }
        }
    }

    /**
     * Scores the release only while a red circle is shown, then always lifts that finger's press
     * flag.
     */
    fun onCircleRelease(position: CirclePosition) {
        if (redButtonShown) {
            // Example: the red circle shows at t=1000 and the release arrives at 1400 with payload
            // delay 300, giving latency (1400−1000)−300 = 100. Without autoplay, latency is 0.
            val debugLatency = if (debugAutoPlayEventProcessed) {
                (System.currentTimeMillis() - debugReportOnRedCircleDisplayedTime) - debugReceiveReleaseCircleTime
            } else 0L
            Log.d("RTGame", "Debug Latency: $debugLatency ms")
            val now = System.currentTimeMillis()
            val rt = now - redStartTime
            // In that example, rt = 400 and correctedRT = 400−100 = 300. When latency is 0 or
            // negative, a fixed 40 ms is taken off instead, so rt 350 becomes 310.
            val correctedRT = rt - if (debugLatency > 0) debugLatency else 40L
            // The release must come from the red side and be at least 100 ms after correction; a
            // corrected 90 ms counts as wrong and makes the screen blink.
            val correctRelease = position == redCirclePosition && correctedRT >= 100L
            // Cleared before scoring so that any further release in this round is not scored; the
            // debug timing is cleared so it cannot leak into the next round.
            redButtonShown = false
            debugAutoPlayEventProcessed = false
            debugReceiveReleaseCircleTime = 0L
            debugReportOnRedCircleDisplayedTime = 0L
            if (correctRelease) {
                updateReactionTimeStats(position, correctedRT, rtStats)
                Log.d("RTGame", "Reaction Time: $correctedRT ms")
                Log.d("RTGame", "Correct Release: $correctRelease")
                Log.d("RTGame", "")
                Log.d("RTGame", "Correct Left: ${correctLeftTrials}")
                Log.d("RTGame", "Correct Right: ${correctRightTrials}")
                Log.d("RTGame", "")
                Log.d("RTGame", "AVG Dominant: ${rtStats.dominantAverageTime} ms")
                Log.d("RTGame", "AVG Non Dominant: ${rtStats.nonDominantAverageTime} ms")
                Log.d("RTGame", "AVG Total: ${rtStats.totalAverageTime} ms")
                Log.d("RTGame", "")
                Log.d("RTGame", "Trials: ${rtStats.trialsResults}")
                Log.d("RTGame", "-----------------------------------------")
                // Each side needs 1 correct trial in practice and 5 in the test. When both lists
                // reach the target the phase ends; otherwise a new round is announced. Outside
                // these two states nothing follows.
                val filledTrialsNeeded: Int? = when (_screenState.value) {
                    RTScreenState.PRACTICE -> 1
                    RTScreenState.TEST -> 5
                    else -> null
                }
                if (filledTrialsNeeded != null) {
                    if (correctLeftTrials.size == filledTrialsNeeded && correctRightTrials.size == filledTrialsNeeded) {
                        goToNextScreen()
                    } else {
                        debugReportOnRoundStart()
                    }
                }
            } else {
                // The background blinks, meaning it registered a wrong or too early response.
                viewModelScope.launch {
                    _blinkScreen.emit(Unit)
                }
            }
        }
        // Runs on every release, so lifting a finger moves the display off BOTH_TOUCH or off the
        // red state.
        when (position) {
            CirclePosition.LEFT -> if (leftPressed) { leftPressed = false; updateDisplayState() }
            CirclePosition.RIGHT -> if (rightPressed) { rightPressed = false; updateDisplayState() }
        }
    }

    /**
     * Adds the time to its side's list and recomputes that side's average as dominant or
     * non-dominant. Ambidextrous users put the combined average into dominantAverageTime, and a
     * null hand sets neither. Example: left-dominant, left 300 and right 350 give dominant 300,
     * non-dominant 350 and total 325.
     */
    private fun updateReactionTimeStats(position: CirclePosition, lrt: Long, rtStats: RTStats) {
        val currentDominantHand = _dominantHand.value
        when (position) {
            CirclePosition.LEFT -> {
                correctLeftTrials.add(lrt.toInt())
                when (currentDominantHand) {
                    DominantHand.LEFT_DOMINANT -> rtStats.dominantAverageTime = correctLeftTrials.average()
                    DominantHand.RIGHT_DOMINANT -> rtStats.nonDominantAverageTime = correctLeftTrials.average()
                    DominantHand.AMBIDEXTROUS -> rtStats.dominantAverageTime = (correctLeftTrials + correctRightTrials).average()
                    else -> { /* Do nothing */ }
                }
            }
            CirclePosition.RIGHT -> {
                correctRightTrials.add(lrt.toInt())
                when (currentDominantHand) {
                    DominantHand.LEFT_DOMINANT -> rtStats.nonDominantAverageTime = correctRightTrials.average()
                    DominantHand.RIGHT_DOMINANT -> rtStats.dominantAverageTime = correctRightTrials.average()
                    DominantHand.AMBIDEXTROUS -> rtStats.dominantAverageTime = (correctLeftTrials + correctRightTrials).average()
                    else -> { /* Do nothing */ }
                }
            }
        }
        rtStats.trialsResults = rtStats.trialsResults + lrt.toInt()
        rtStats.totalAverageTime = rtStats.trialsResults.average()
    }

    /**
     * Maps the two press flags to a display state and writes only on change. Only entering
     * BOTH_TOUCH starts a red timer, so a release followed by a re-press is needed for the next
     * round.
     */
    private fun updateDisplayState() {
        val previousState = _displayState.value
        when {
            leftPressed && rightPressed && previousState != DisplayState.BOTH_TOUCH -> {
                _displayState.value = DisplayState.BOTH_TOUCH
                startRandomRedTimer()
            }
            leftPressed && !rightPressed && previousState != DisplayState.LEFT_TOUCH -> {
                _displayState.value = DisplayState.LEFT_TOUCH
            }
            !leftPressed && rightPressed && previousState != DisplayState.RIGHT_TOUCH -> {
                _displayState.value = DisplayState.RIGHT_TOUCH
            }
            !leftPressed && !rightPressed && previousState != DisplayState.BOTH_OFF -> {
                _displayState.value = DisplayState.BOTH_OFF
            }
        }
    }

    /**
     * Replaces any pending timer and waits a random 2000 to 3999 ms.
     */
    private fun startRandomRedTimer() {
        redTimerJob?.cancel()
        redTimerJob = viewModelScope.launch(Dispatchers.Main.immediate) {
            val delayMillis = Random.nextLong(2000, 4000)
            delay(delayMillis)
            val filledTrialsNeeded = when (_screenState.value) {
                RTScreenState.PRACTICE -> 1
                RTScreenState.TEST -> 5
                else -> null
            }
            // A side that has reached its target is never picked again. For example, in the test
            // with left at 5 and right at 3, the red circle is always RIGHT; otherwise the side is
            // chosen at random.
            redCirclePosition = if (filledTrialsNeeded != null && correctLeftTrials.size == filledTrialsNeeded) {
                CirclePosition.RIGHT
            } else if (filledTrialsNeeded != null && correctRightTrials.size == filledTrialsNeeded) {
                CirclePosition.LEFT
            } else if (Random.nextBoolean()) {
                CirclePosition.LEFT
            } else {
                CirclePosition.RIGHT
            }

            // If a finger was lifted during the wait, the display is no longer BOTH_TOUCH and no
            // red circle appears this round.
            if (_displayState.value == DisplayState.BOTH_TOUCH) {
                withContext(Dispatchers.Main.immediate) {
                    redStartTime = System.currentTimeMillis()
                    redButtonShown = true
                    if (redCirclePosition == CirclePosition.LEFT) {
                        _displayState.value = DisplayState.LEFT_RED
                        debugReportRedCircleDisplayed("left", redStartTime)
                    } else {
                        _displayState.value = DisplayState.RIGHT_RED
                        debugReportRedCircleDisplayed("right", redStartTime)
                    }
                }
            }
        }
    }

    /**
     * Updates the dominant hand selection based on the hand the user picked,
     * combining it with the current selection.
     */
    fun onDominantHandSelected(hand: DominantHand) {
        // Clicking a side toggles it: Left, then Right, becomes AMBIDEXTROUS; clicking Left again
        // from there leaves RIGHT_DOMINANT. Passing AMBIDEXTROUS itself falls to the fallback and
        // keeps the current value.
        _dominantHand.update {
            val currentHand = _dominantHand.value
            when {
                // Rule 1: User clicks "Left" when nothing is selected.
                hand == DominantHand.LEFT_DOMINANT && currentHand == null ->
                    DominantHand.LEFT_DOMINANT

                // Rule 2: User clicks "Left" when "Right" is selected. This is the "ambidextrous" state.
                hand == DominantHand.LEFT_DOMINANT && currentHand == DominantHand.RIGHT_DOMINANT ->
                    DominantHand.AMBIDEXTROUS

                // Rule 3: User clicks "Left" when already "Left" is selected. This deselects it.
                hand == DominantHand.LEFT_DOMINANT && currentHand == DominantHand.LEFT_DOMINANT ->
                    null // Deselect

                // Rule 4: User clicks "Left" from the "ambidextrous" state. This selects "Right".
                hand == DominantHand.LEFT_DOMINANT && currentHand == DominantHand.AMBIDEXTROUS ->
                    DominantHand.RIGHT_DOMINANT

                // Rule 5: User clicks "Right" when nothing is selected.
                hand == DominantHand.RIGHT_DOMINANT && currentHand == null ->
                    DominantHand.RIGHT_DOMINANT

                // Rule 6: User clicks "Right" when "Left" is selected. This is the "ambidextrous" state.
                hand == DominantHand.RIGHT_DOMINANT && currentHand == DominantHand.LEFT_DOMINANT ->
                    DominantHand.AMBIDEXTROUS

                // Rule 7: User clicks "Right" when already "Right" is selected. This deselects it.
                hand == DominantHand.RIGHT_DOMINANT && currentHand == DominantHand.RIGHT_DOMINANT ->
                    null // Deselect

                // Rule 8: User clicks "Right" from the "ambidextrous" state. This selects "Left".
                hand == DominantHand.RIGHT_DOMINANT && currentHand == DominantHand.AMBIDEXTROUS ->
                    DominantHand.LEFT_DOMINANT

                // Fallback for any other case.
                else -> currentHand
            }
        }
        // Stores the enum name as text, or "null" when the selection was cleared.
        rtStats.dominantHand = _dominantHand.value.toString()
    }
}
