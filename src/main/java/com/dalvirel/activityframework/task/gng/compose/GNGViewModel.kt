/*
 * Runs a go/no-go touch task on an 8 by 10 grid, showing one green or red circle at a time,
 * scoring touches and reporting results over the net bridge. A double tap runs a countdown and
 * then a practice or test phase, and startPhase calls handleNextCircle once per circle, in
 * sequence. Each circle waits for the UI to report its first frame through
 * setCircleDisplayStartTime, then waits for a touch during exposure and, if none comes, for a late
 * touch during the response window. onCircleClick and the net bridge messages turn touches into
 * latency-corrected times and send them through two channels. The loop, those touch handlers and
 * the remote messages all share circlesDisplayed, the current display deferred and stats.
 */
package com.dalvirel.activityframework.task.gng.compose

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.gng.GNGStats
import com.dalvirel.activityframework.util.audio.SoundPoolManager
import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.service.NetBridgeServerService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * The Application is used only to build the sound pool; the service both sends task messages and
 * supplies the incoming message flow.
 */
class GNGViewModel(
    application: Application,
    private val netBridgeServerService: NetBridgeServerService
) : ViewModel() {

    companion object {
        /**
         * Rows times columns gives 80 cells, which is the size of every grid list built here.
         */
        const val GRID_ROWS = 8
        const val GRID_COLS = 10
        /**
         * Used as the exposure timeout for circles of both colours; RED_EXPOSURE_TIME is the extra
         * time a record is kept after its response window.
         */
        const val GREEN_EXPOSURE_TIME = 500L
        const val RED_EXPOSURE_TIME = 500L
        /**
         * Both the late-touch wait and the scoring limit in setStats; a touch between 501 and 999
         * ms counts as late.
         */
        const val GREEN_RESPONSE_WINDOW = 1000L
        const val RED_RESPONSE_WINDOW = 1000L
        /**
         * Subtracted from a touch time only when no remote-measured latency is known for that
         * circle.
         */
        const val TOUCH_LATENCY_MS = 40L

        // Resource IDs for your sound files
        val soundResIds = listOf(
            R.raw.glasshit,
        )
    }

    /**
     * Released in onCleared.
     */
    private val soundPoolManager: SoundPoolManager

    init {
        soundPoolManager = SoundPoolManager(application, soundResIds)
    }
    /**
     * index is the 0-based grid cell returned by displayNextCircle, and every lookup matches on
     * it; expired decides which channel a click goes to.
     */
    data class CircleDisplayed(
        val index: Int,
        var expired: Boolean = false,
        var startTime: Long = 0L,
        var debugAutoPlayEventProcessed : Boolean = false,
        var debugReportTimeCircle : Long = 0,
        var debugRemoteReactionTime: Int = 0,
    )

    /**
     * Holds the last frame time; debugReceiveCircleTouch ignores touches while it is still 0.
     */
    private var circleDisplayStartTime = 0L
    /**
     * Each entry minus one is a grid cell. A phase walks this array cyclically from a random
     * start, so with a start of 3 the first circle uses entry 48 and cell 47.
     */
    private val progression = intArrayOf(
        61, 28, 14, 48, 75, 17, 31, 49, 73, 10, 21, 68, 41, 38, 13, 77, 42, 37, 35, 57, 44, 29, 15, 46,
        43, 9, 25, 80, 65, 18, 23, 79, 55, 36, 24, 47, 72, 19, 4, 69, 45, 40, 34, 56, 52, 7, 1, 66,
        53, 8, 32, 50, 51, 39, 5, 60, 64, 26, 33, 58, 74, 30, 3, 70, 71, 6, 12, 67, 63, 27, 22, 59,
        62, 16, 11, 78, 54, 20, 2, 76
    )

    internal var stats = GNGStats()

    private var currentProgressionIndex = 0
    /**
     * Only incremented here and cleared in resetTask.
     */
    private var greensSinceLastRed = 0

    private var colorSequence = mutableListOf<Char>()
    /**
     * All 26 groups end in R and together hold 52 greens and 26 reds, so with the leading "GG" a
     * sequence is 80 letters, the same as the test length. Shuffling changes only the order of
     * groups, so reds never come twice within a group, and the longest green run is six (GG then
     * GGGGR).
     */
    private val colorGroups = listOf(
        "GR",
        "R",
        "GR",
        "GGGGR",
        "R",
        "GGR",
        "GGGR",
        "GGGGR",
        "GGR",
        "GGGGR",
        "GGGGR",
        "GGR",
        "GR",
        "GGGR",
        "GR",
        "R",
        "GGGR",
        "GGGR",
        "GR",
        "GGR",
        "GGR",
        "GGGR",
        "GGGR",
        "R",
        "GR",
        "GGR"
    )
    /**
     * Wraps to 0 in shouldDisplayGreen when it passes the end of the sequence.
     */
    private var colorIndex = 0

    /**
     * Every change builds a new list rather than mutating the current one, so collectors get a new
     * value.
     */
    private val _gridState = MutableStateFlow(generateInitialGrid())
    val gridState: StateFlow<List<CircleState>> = _gridState.asStateFlow()

    /**
     * Set by each phase; in this class it only controls the practice log line in onCircleClick.
     */
    private var isPracticePhase = true
    /**
     * Practice uses the first 40 letters of the colour sequence; the test uses all 80.
     */
    private val practicePhaseLength = 40

    /**
     * Records of circles still shown or still inside their response window; clicks and net
     * messages find them by grid index.
     */
    internal val circlesDisplayed = CopyOnWriteArrayList<CircleDisplayed>()

    /**
     * Both channels are conflated: sends never suspend, and an unread touch is replaced by a newer
     * one.
     */
    internal val exposureInteractionChannel = Channel<Pair<Long, Int>>(Channel.CONFLATED)
    internal val responseInteractionChannel = Channel<Pair<Long, Int>>(Channel.CONFLATED)
    /**
     * Keyed by grid index. Both the waiter and the touch consumer use getOrPut, so whichever side
     * arrives first creates the deferred and the other side finds it.
     */
    private val pendingResponses = ConcurrentHashMap<Int, CompletableDeferred<Pair<Long, Int>>>()
    /**
     * Only the latest response job is kept, and startPhase joins it so the last circle's stats are
     * recorded before the session time is taken.
     */
    private var lastResponseJob: Job? = null

    internal val _screenState = MutableStateFlow(ScreenState.INITIAL)
    val screenState: StateFlow<ScreenState> = _screenState.asStateFlow()

    private val _countdownValue = MutableStateFlow("3")
    val countdownValue: StateFlow<String> = _countdownValue.asStateFlow()

    internal var onTestCompleteCallback: ((GNGStats) -> Unit)? = null
    private var countdownJob: Job? = null
    private var phaseJob: Job? = null
    /**
     * Replaced for each circle; setCircleDisplayStartTime completes whichever instance is current.
     */
    private var _circleDisplayStartTimeDeferred = CompletableDeferred<Long>()

    init {
        // collectLatest cancels the handling of an earlier message when a new one arrives; both
        // branches finish without suspending.
        viewModelScope.launch {
            netBridgeServerService.getLatestReceivedMessage().collectLatest { message ->
                if (message != null) {
                    when(message.subType){
                        "Interaction" -> {
                            debugReceiveCircleTouch(message)
                        }
                        "CircleShown" -> {
                            // we have been notified of this circle being displayed
                            val dataTokens = message.payload.split(',')
                            // The payload is "delay,index"; a delay of 120 stores 115 as the
                            // remote reaction time. A field that is not a number makes toInt
                            // throw.
                            val delayMs = dataTokens[0].toInt() // delay from reaction to circle display
                            val idx = dataTokens[1].toInt() // id of circle. use to log
                            val circleDisplayed = circlesDisplayed.find { it.index == idx }
                            if (circleDisplayed != null) {
                                circleDisplayed.debugRemoteReactionTime = delayMs - 5
                                circleDisplayed.debugAutoPlayEventProcessed = true
                                Log.i("GNGViewModel", "I have completed a circle auto - touch event.")
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        viewModelScope.launch {
            // Hands each late touch to the expired circle with the same grid index. A touch that
            // comes before its circle expires waits there for the circle's response window.
            for (event in responseInteractionChannel) {
                // completing an already completed deferred returns false and is ignored, so the
                // first late touch for a cell is the one kept.
                pendingResponses.getOrPut(event.second) { CompletableDeferred() }.complete(event)
            }
        }
    }

    /**
     * Builds "GG" followed by the shuffled groups. The lock is on the list itself.
     */
    private fun prepareColorSequence() {
        synchronized(colorSequence) {
            colorSequence.clear()
            colorSequence.addAll("GG".toList())
            val shuffledGroups = colorGroups.shuffled()
            val flatShuffled = shuffledGroups.flatMap { it.toList() }
            colorSequence.addAll(flatShuffled)
        }
        colorIndex = 0
    }

    /**
     * Acts only from INITIAL or TEST_READY. The countdown job is joined before the phase job
     * starts, and both jobs are stored so resetTask can cancel them.
     */
    fun onDoubleTapToStart() {
        viewModelScope.launch {
            when (_screenState.value) {
                ScreenState.INITIAL -> {
                    countdownJob = launch { PracticeCountdownStarter(this@GNGViewModel)() }
                    countdownJob?.join()
                    phaseJob = launch { startPracticeFromDoubleTap() }
                }
                ScreenState.TEST_READY -> {
                    countdownJob = launch { startCountdownFromDoubleTap() }
                    countdownJob?.join()
                    phaseJob = launch { startTestFromDoubleTap() }
                }
                else -> {}
            }
        }
    }

    /**
     * Resets the colour sequence, notifies the peer, then runs 40 circles on the Default
     * dispatcher.
     */
    internal suspend fun startPracticePhase() {
        withContext(Dispatchers.Default) {
            resetPhaseState()
            sendNetBridgeMessage("StartPractice")
            isPracticePhase = true
            startPhase(practicePhaseLength)
        }
    }

    /**
     * Same as practice, but runs one circle per progression entry (80).
     */
    internal suspend fun startTestPhase() {
        withContext(Dispatchers.Default) {
            resetPhaseState()
            sendNetBridgeMessage("StartTest")
            isPracticePhase = false
            startPhase(progression.size)
        }
    }

    private fun resetPhaseState() {
        prepareColorSequence()
        colorIndex = 0
    }
    /**
     * Shows 3, 2, 1 and then GO!, each for one second, so it takes four seconds.
     */
    internal suspend fun startCountdown() {
        for (i in 3 downTo 1) {
            _countdownValue.value = i.toString()
            delay(1000)
        }
        _countdownValue.value = "GO!"
        delay(1000)
    }

    private fun generateInitialGrid(): List<CircleState> {
        return List(GRID_ROWS * GRID_COLS) { CircleState.DEFAULT }
    }

    /**
     * Fire-and-forget on the IO dispatcher; the caller goes on without waiting for the send.
     */
    private fun sendNetBridgeMessage(type: String, body: String = "") {
        viewModelScope.launch(Dispatchers.IO) {
            netBridgeServerService.sendMessage(
                NetBridgeMessage(
                    timestamp = System.currentTimeMillis(),
                    type = "TaskGNG",
                    subType = type,
                    payload = body
                )
            )
        }
    }

    /**
     * Circles run one after another, and each handleNextCircle returns only after the circle's
     * exposure ends. With a start of 78, the first three circles use progression indices 78, 79
     * and 0.
     */
    private suspend fun startPhase(targetsToDisplay: Int) {
        withContext(Dispatchers.Default) {
            resetStats()
            currentProgressionIndex = Random.nextInt(progression.size)
            val sessionStartTime = System.currentTimeMillis()
            repeat(targetsToDisplay) { i ->
                val isGreen = shouldDisplayGreen()
                val circleIndexToDisplay = (currentProgressionIndex + i) % progression.size
                handleNextCircle(isGreen, circleIndexToDisplay)
            }
            // The index the loop used on its last pass; with a start of 78 and 80 targets it is
            // 77.
            val finalCircleIndex = (currentProgressionIndex + targetsToDisplay - 1) % progression.size
            markCircleAsExpired(finalCircleIndex)
            shouldDisplayGreen()
            // The pause and the join let the last circle's response job finish before timing and
            // reporting.
            delay(500) // Final delay after last circle logic
            lastResponseJob?.join()

            // Measured from before the first circle, so it includes every wait for display frames
            // and responses.
            stats.sessionTime = System.currentTimeMillis() - sessionStartTime
            sendNetBridgeMessage(
                "Stats",
                json.encodeToString(GNGStats.serializer(), stats)
            )
            // Json form of the stats is sent to the peer before the phase returns.
            delay(1000)
        }
    }
    
    /**
     * The sequence restarts from its first letter when it runs out.
     */
    private fun shouldDisplayGreen(): Boolean {
        if (colorIndex >= colorSequence.size) colorIndex = 0
        val isGreen = colorSequence[colorIndex] == 'G'
        colorIndex++
        return isGreen
    }

    private suspend fun handleNextCircle(isGreen: Boolean, circleIndex: Int) {
        withContext(Dispatchers.Default) {
            // This deferred is completed in `setCircleDisplayStartTime`. It is made before the
            // circle is shown, so the circle's first frame cannot complete the previous one.
            _circleDisplayStartTimeDeferred = CompletableDeferred()
            // Puts the circle on a cleared grid and returns its grid cell, which becomes the
            // record's index.
            val actualGridIdx = displayNextCircle(isGreen, circleIndex)
            val circleDisplayed = CircleDisplayed(actualGridIdx)
            synchronized(circleDisplayed) {
                circlesDisplayed.add(circleDisplayed)
            }

            // Suspends until setCircleDisplayStartTime completes the fresh deferred.
            circleDisplayStartTime = _circleDisplayStartTimeDeferred.await()
            circleDisplayed.startTime = circleDisplayStartTime

            // Any touch sent on the exposure channel ends the exposure early; setStats then checks
            // whether its cell matches a live record.
            val exposureEvent = withTimeoutOrNull(GREEN_EXPOSURE_TIME) {
                exposureInteractionChannel.receive()
            }

            // No touch during exposure. The deferred is created before the circle is flagged
            // expired, so clicks from then on go to the response path and meet this waiter.
            if (exposureEvent == null) {
                val pendingResponse = pendingResponses.getOrPut(circleDisplayed.index) { CompletableDeferred() }
                markCircleAsExpired(circleDisplayed.index) // Use actualGridIdx
                // Runs apart from the phase loop, so the next circle can appear while this one is
                // still waiting for a late touch.
                lastResponseJob = viewModelScope.launch(Dispatchers.Default) {
                    val responseEvent = withTimeoutOrNull(GREEN_RESPONSE_WINDOW) { pendingResponse.await() }
                    // Two-argument remove drops the entry only if it still maps to this deferred,
                    // so a newer entry for the same cell stays.
                    pendingResponses.remove(circleDisplayed.index, pendingResponse)
                    setStats(
                        GREEN_RESPONSE_WINDOW,
                        isGreen,
                        responseEvent?.first,
                        responseEvent?.second,
                    )

                    // Keeps the record another 500 ms after scoring, so it can still be found by
                    // grid index until then.
                    delay(RED_EXPOSURE_TIME)
                    synchronized(circlesDisplayed) {
                        circlesDisplayed.remove(circleDisplayed)
                    }
                }
            } else {
                // A touch during exposure is scored at once, and the grid is cleared without
                // waiting for the exposure to end.
                setStats(GREEN_RESPONSE_WINDOW, isGreen, exposureEvent.first, exposureEvent.second)
                resetGrid()
                synchronized(circlesDisplayed) {
                    circlesDisplayed.remove(circleDisplayed)
                }
            }
        }
    }

    /**
     * Counts a miss at the full window when there is no time, no live record for the touched cell,
     * or the time is at least the window. Examples: a green touched at 300 ms adds one to score
     * and plays the sound, a green at 700 ms counts as late, and a red at 300 ms takes one from
     * score.
     */
    internal suspend fun setStats(
        responseWindow: Long,
        isGreen: Boolean,
        responseTime: Long?,
        selectedGridIdx: Int?,
    ) {
        val circleDisplayed = synchronized(circlesDisplayed) {
            circlesDisplayed.firstOrNull { c -> selectedGridIdx != null && c.index == selectedGridIdx }
        }
        when {
            responseTime == null || circleDisplayed == null || responseTime >= responseWindow -> {
                stats.addCircleTouchTime(responseWindow)
            }
            else -> {
                stats.addCircleTouchTime(responseTime)
                when {
                    isGreen -> {
                        stats.totalTouchedGreens++
                        when (responseTime) {
                            in (GREEN_RESPONSE_WINDOW / 2 + 1)..GREEN_RESPONSE_WINDOW -> {
                                stats.totalLateTouches++
                            }
                            else -> {
                                // Play the success sound when a green circle is touched correctly
                                soundPoolManager.playSound(R.raw.glasshit)
                                stats.score++
                            }
                        }
                    }
                    else -> {
                        stats.totalTouchedReds++
                        stats.score--
                    }
                }
            }
        }
    }

    private fun markCircleAsExpired(circleProgressionIndex: Int) {
        val circleIndex = progression[circleProgressionIndex] - 1
        // The copy is changed and then assigned, so gridState sees a new list.
        _gridState.value = _gridState.value.toMutableList().apply {
            this[circleIndex] = CircleState.DEFAULT
        }
        synchronized(circlesDisplayed) {
            circlesDisplayed.find { c -> c.index == circleProgressionIndex }
                ?.let { c -> c.expired = true }
        }
    }

    private fun displayNextCircle(isGreen: Boolean, circleProgressionIndex: Int): Int {
        val circleIndex = progression[circleProgressionIndex] - 1
        // Starting from a blank grid leaves only the new circle visible.
        _gridState.value = generateInitialGrid().toMutableList().apply {
            this[circleIndex] = if (isGreen) CircleState.GREEN else CircleState.RED
        }

        if (isGreen) {
            greensSinceLastRed++
            stats.totalGreens++
        } else {
            stats.totalReds++
        }
        return circleIndex
    }

    private fun resetStats() {
        // Replaces the instance, so anything still holding the old stats object does not see the
        // reset.
        stats = GNGStats()
    }

    /**
     * Stores the local time at which the UI reports drawing the circle, then forwards its geometry
     * to the peer as "x,y,size,type,index".
     */
    fun debugReportCircleDisplay(x : Int, y : Int, size: Int, type: Int, index: Int){
        viewModelScope.launch {
            var circleDisplayed: CircleDisplayed? = null
            synchronized(circlesDisplayed) {
                circleDisplayed = circlesDisplayed.find { c -> c.index == index }
            }
            if (circleDisplayed != null){
                circleDisplayed!!.debugReportTimeCircle = System.currentTimeMillis()
                netBridgeServerService.sendMessage(NetBridgeMessage(System.currentTimeMillis(), "TaskGNG", "DisplayCircle",
                    "$x,$y,$size,$type,$index")
                )
            }
        }
    }

    internal fun debugReceiveCircleTouch( message: NetBridgeMessage){
        viewModelScope.launch {
            var circleDisplayed: CircleDisplayed?
            val theBody = message.payload.split(",")
            // Strips everything except letters, digits and spaces from the second field before it
            // is parsed as a grid index.
            val re: Regex = Regex("[^a-zA-Z0-9\\s]")
            val theBodyClean = re.replace(theBody[1].trim(), "")
            circleDisplayed = synchronized(circlesDisplayed) {
                circlesDisplayed.find { c -> c.index == theBodyClean.toInt() }
            }
            if (circleDisplayed != null) {
                circleDisplayed!!.debugAutoPlayEventProcessed = true
                if (circleDisplayStartTime != 0L) {
                    Log.i("GNGViewModel", "I have completed a circle auto - touch event.")
                    val circleColor = progression[theBodyClean.toInt()] % 2 == 0
                    // Remote touches are forwarded only after currentProgressionIndex is above 1.
                    if (currentProgressionIndex > 1) {
                        synchronized(responseInteractionChannel){
                                // Time since the display report minus the remote delay, then minus
                                // the fixed latency: 800 ms since the report with a remote delay
                                // of 115 gives 685, and 645 after the latency is taken off.
                                val rawTime =
                                    System.currentTimeMillis() - circleDisplayed!!.debugReportTimeCircle - circleDisplayed!!.debugRemoteReactionTime
                                val adjustedTime = rawTime - (TOUCH_LATENCY_MS)
                                Log.d(
                                    "GNGViewModel",
                                    "Touch processed: Index=$theBodyClean, Color=${if (circleColor) "GREEN" else "RED"}, " +
                                            "Raw time=$rawTime ms, Debug latency=${TOUCH_LATENCY_MS} ms, " +
                                            "Adjusted time=$adjustedTime ms, "
                                )

                                // Send the adjusted time to the response channel
                                responseInteractionChannel.trySend(Pair(adjustedTime, theBodyClean.toInt()))
                        }
                    }
                }
            }
        }
    }

    private fun resetGrid() {
        _gridState.value = generateInitialGrid()
    }

    internal fun simulateTouchEvent(x: Float, y: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            Log.d("GNGViewModel", "simulateTouchEvent: x=$x, y=$y")
        }
    }

    /**
     * Example with no remote data: a circle started at 10000 and clicked at 10350 gives 310 ms,
     * which goes to the exposure channel. An expired circle clicked at 1200 ms goes to the
     * response channel, and one at 1600 ms is dropped.
     */
    fun onCircleClick(index: Int) {
        val circleDisplayed = synchronized(circlesDisplayed) {
            circlesDisplayed.find { c -> index == c.index }
        }
        if (circleDisplayed != null) {
            // Once the remote touch is processed, the measured delay since the display report is
            // used as the latency instead of the fixed value.
            val strat = when(circleDisplayed.debugAutoPlayEventProcessed){
                true ->{
                    System.currentTimeMillis() - circleDisplayed.debugReportTimeCircle - circleDisplayed.debugRemoteReactionTime
                }
                else -> 0L

            }
            Log.d("GNGViewModel", "Debug Latency: $strat ms")
            val rawTime =
                System.currentTimeMillis() - circleDisplayed.startTime

            // Apply latency correction: subtract the known latency
            val adjustedTime = when (strat > 0){
                true -> rawTime - strat
                false -> rawTime - TOUCH_LATENCY_MS
            }
            viewModelScope.launch {
                val response = Pair(adjustedTime, index)
                when {
                    // Allows 10 ms beyond exposure for touches that arrive just before the circle
                    // is flagged expired.
                    !circleDisplayed.expired && adjustedTime <= GREEN_EXPOSURE_TIME + 10 -> {
                        exposureInteractionChannel.send(response)
                    }
                    circleDisplayed.expired && adjustedTime <= GREEN_EXPOSURE_TIME + GREEN_RESPONSE_WINDOW -> {
                        responseInteractionChannel.send(response)
                    }
                }
                if (isPracticePhase) Log.i("GNGViewModel", "PRACTICE: $circleDisplayed touched in ${adjustedTime}ms")
            }
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        soundPoolManager.release()
    }

    fun setOnTestCompleteCallback(callback: (GNGStats) -> Unit) {
        onTestCompleteCallback = callback
    }

    /**
     * Completing an already completed deferred has no effect, so only the first report for each
     * circle sets its start time.
     */
    fun setCircleDisplayStartTime(time: Long) {
        _circleDisplayStartTimeDeferred.complete(time)
    }

    /**
     * Both jobs are cancelled and joined before any state is reset, so a running phase cannot
     * write over the reset values.
     */
    fun resetTask() {
        viewModelScope.launch {
            phaseJob?.cancelAndJoin()
            countdownJob?.cancelAndJoin()

            _gridState.value = generateInitialGrid()
            _screenState.value = ScreenState.INITIAL
            _countdownValue.value = "3"
            resetStats()
            currentProgressionIndex = 0
            greensSinceLastRed = 0
            prepareColorSequence()
            colorIndex = 0
            synchronized(circlesDisplayed) {
                circlesDisplayed.clear()
            }
            // A fresh deferred keeps a start time from the cancelled run from reaching the next
            // phase.
            _circleDisplayStartTimeDeferred = CompletableDeferred() // New deferred
            isPracticePhase = true
            Log.d("GNGViewModel", "resetTask: State reset and practice enabled.")
        }
    }
}
