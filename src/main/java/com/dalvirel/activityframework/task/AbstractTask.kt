/*
 * Base class for one test task. Subclasses override its hooks to supply layouts, slides, sounds
 * and phase logic, while the shared code logs gestures, builds touch-input records and runs an
 * adaptive staircase. Building an instance sends a joystick-enter command to the remote and fills
 * the per-level right/wrong table that the staircase methods share. For touch timing,
 * setTimeOpotype must run before setTimeReceivedInput, and both before createNewInputForTouchTask
 * reads the delay. Views can be kept hidden until a measured view has a height, and a height
 * percentage is kept in shared preferences.
 */
package com.dalvirel.activityframework.task

import android.content.Context
import android.view.View

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.constant.RemoteGesture
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K
import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import com.dalvirel.baseframework.model.LegacyInput
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.service.NetBridgeServerService
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy

import java.util.ArrayList
import java.util.Date

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementing KoinComponent lets the `by inject()` fields below resolve from Koin lazily, on
 * first access.
 */
abstract class AbstractTask(val context: Context) : KoinComponent {
    open var taskListener: TaskListenerKt? = null

    /**
     * Computed once from the constructor's context; later display changes are not picked up.
     */
    val displayType: DisplayType = getDisplayType(context)
    val is4kDisplay: Boolean = displayType.is4K()

    private val activitySettingsExecutorViewModel: ActivitySettingsExecutorViewModel by inject()
    protected val netBridgeServerService: NetBridgeServerService by inject()

    /**
     * If `true` then a big screen should be available for display via HDMI, otherwise the
     * Activity's UI must be drawn onto the phone's screen.
     */
    abstract fun requiresBigScreenViaHdmi(): Boolean
    abstract fun getCompletedLayout(): Int
    abstract fun getTaskIntroLayout(): Int
    open fun getDisplayState() : String {
        return "";
    }

    // PRE-TASK SLIDES
    open var preTaskSlides: ArrayList<PreTaskSlideContainer>? = null
    open var practiceCountdownSlides: ArrayList<PreTaskSlideContainer>? = null
    open var postStartSlides: ArrayList<PreTaskSlideContainer>? = null
    open var taskCountdownSlides: ArrayList<PreTaskSlideContainer>? = null

    // PRESENTATION AND REACTION TIME
    open var presentationTime: Long? = null

    // EXPECTED RESPONSES
    open var expectedTaskResponses: ArrayList<RemoteGesture> = ArrayList()
    /**
     * The base class only appends to recordedTaskResponses (in recordTaskResponse); the practice
     * lists and expected lists are filled by subclasses.
     */
    open var expectedPracticeResponses: ArrayList<RemoteGesture> = ArrayList()

    // RECORDED RESPONSES
    open var recordedTaskResponses: ArrayList<RemoteGesture> = ArrayList()
    open var recordedPracticeResponses: ArrayList<RemoteGesture> = ArrayList()

    // PHASE
    protected var taskPhase: Int = 0;
    /**
     * Both phases start at 0 and are never changed here; subclasses drive them, e.g. through
     * getNextPhase.
     */
    protected var lastPhase: Int = 0;

    // TWEENING
    open var tweenerWait: Long = 400
    open fun getSequence(): Int {
        return 0
    }
    open fun getInstructionSound(): Int {
        return 0
    }
    open fun getInstructionSound2(): Int {
        return 0
    }
    open fun getPreTaskDoubleTap(): Int {
        return 0
    }

    /**
     * No-arg overload that does nothing; the overload taking an ActivityResult is the one that
     * reaches the view model.
     */
    open fun recordActivityResult() { }

    open fun getNextPhase(): Int {
        return 0
    }

    open fun getCorrectBeep(): Int {
        return R.raw.beep
    }

    open fun getRemoteDisplay(): Boolean {
        return false
    }

    open fun getRemoteSend(): Byte {
        return 0
    }

    open fun getTrial() : Int {
        return 0
    }

    /**
     * @param v the View to operate on and attach listeners to, may or may not be needed by the task
     */
    open fun setupTaskSpecificHandlers(v: View) {

    }

    abstract fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View
    abstract fun resetTask()

    /**
     * Holds an absolute timestamp after setTimeOpotype and a duration after setTimeReceivedInput,
     * so its meaning depends on call order.
     */
    private var elapsedTime: Long = 0

    open fun resetView() {

    }

    open fun advanceTask() : Boolean {
        return false;
    }
    open fun advancePractice() : Boolean {
        return false;
    }

    /**
     * Stamps presentationTime like setPresentationTime, but the base version always returns 0.
     */
    open fun startTimer() : Long {
        presentationTime = System.currentTimeMillis();
        return 0
    }

    fun setPresentationTime() {
        presentationTime = System.currentTimeMillis();
    }

    fun setTimeOpotype() {
        elapsedTime = System.currentTimeMillis();
    }

    /**
     * Turns the stored start timestamp into the elapsed time. If setTimeOpotype was not called
     * first, elapsedTime is still 0 and the result is the raw current time.
     */
    fun setTimeReceivedInput() {
        elapsedTime =  System.currentTimeMillis() - elapsedTime;
    }

    /**
     * Example: elapsedTime 350 and timeDispToSwipe 120 give a delay of 350, an event time of 120
     * and a total of 470. Trial is always 1 and the input is always flagged as on screen, not on
     * the remote.
     */
    fun createNewInputForTouchTask(d: TaskFragment.TouchData, ): LegacyInput {

        val legacyInput = LegacyInput()

        legacyInput.timeCreated = Date().time
        legacyInput.timeChanged = legacyInput.timeCreated

        legacyInput.trial = 1

        legacyInput.coordinateBeginX = d.beginX
        legacyInput.coordinateBeginY = d.beginY
        legacyInput.coordinateEndX = d.endX
        legacyInput.coordinateEndY = d.endY

        legacyInput.gesture = d.input
        legacyInput.timeResponseDelayMilliseconds = elapsedTime;
        legacyInput.timeResponseEventMilliseconds = d.timeDispToSwipe;
        legacyInput.timeResponseTotalMilliseconds = elapsedTime + d.timeDispToSwipe;
        legacyInput.wasOnRemote = false;
        legacyInput.wasOnScreen = true;
        legacyInput.displayState = d.displayState;
        legacyInput.isCorrect = d.isCorrect;

        return legacyInput
    }

    abstract fun tierDown()

    /**
     * Throws a NullPointerException if the gesture is null, because of the `!!`.
     */
    open fun recordTaskResponse(d: TaskFragment.RemoteData) {
        recordedTaskResponses.add(d.gesture!!)
    }

    /**
     * Prints the result to stdout, then hands it to the injected view model.
     */
    open fun recordActivityResult(activityResult: ActivityResult) {
        val s: String = "------------->>> $activityResult"
        println(s)
        activitySettingsExecutorViewModel.setActivityResult(activityResult)
    }

    /**
     * Drops all recorded answers and recreates the 50 empty records (levels 0..49) that the
     * constructor sets up.
     */
    open fun resetStaircase() {
        rightWrongs = ArrayList()
        for (i in 0..49)
            rightWrongs.add(RightWrongs())
    }

    /**
     * Declared before the init block, so this initialiser runs first and the list already exists
     * when init fills it.
     */
    private var rightWrongs: ArrayList<RightWrongs> = ArrayList()

    init {
        // Runs on every construction, so each new task sends the joystick-enter command.
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppJoystick, CommandConstant.Action.EvaluationAppJoystickEnter, null)
        // One right/wrong record per staircase level
        for (i in 0..49)
            rightWrongs.add(RightWrongs())
    }

    /**
     * The answer is logged at currentLevel before moving, so currentLevel must be within 0..49.
     * Example: FULL at 10, correct, gives 14, then capped at maxLevel. FULL at 10, wrong, gives 8
     * and switches the ladder to HALF.
     */
    fun nextStaircaseLevel(correct: Boolean, minLevel: Int, maxLevel: Int, currentLevel: Int, ladder: Ladder): Staircase {
        val staircase = Staircase()

        staircase.level = currentLevel
        staircase.ladder = ladder

        rightWrongs[staircase.level].push(correct)

        if (correct) {
            when (ladder) {
                Ladder.FULL -> staircase.level += 4
                Ladder.HALF -> staircase.level += 2
                Ladder.QUARTER -> staircase.level += 1
            }
            staircase.level = Math.min(maxLevel, staircase.level)
        } else {
            // A wrong answer steps down by 2, 1 or 1 and narrows the ladder FULL→HALF→QUARTER.
            // QUARTER stays QUARTER, and the level is floored at minLevel.
            when (ladder) {
                Ladder.FULL -> {
                    staircase.level -= 2
                    staircase.ladder = Ladder.HALF
                }

                Ladder.HALF -> {
                    staircase.level -= 1
                    staircase.ladder = Ladder.QUARTER
                }

                Ladder.QUARTER -> {
                    staircase.level -= 1
                    staircase.ladder = Ladder.QUARTER
                }
            }
            staircase.level = Math.max(minLevel, staircase.level)
        }

        return staircase
    }

    /**
     * Checks in order: three wrongs at minLevel returns minLevel. Three rights at maxLevel returns
     * maxLevel. Otherwise it scans i from maxLevel down to minLevel+1 and returns the first i-1
     * where level i has two wrongs and level i-1 has two rights. Example with min 0 and max 10:
     * two wrongs at 6 and two rights at 5 return 5, unless a higher i matches first. If nothing
     * matches, it returns -1.
     */
    fun finishStaircase(minLevel: Int, maxLevel: Int): Int {
        if (rightWrongs[minLevel].wrong1 && rightWrongs[minLevel].wrong2 && rightWrongs[minLevel].wrong3)
            return minLevel

        if (rightWrongs[maxLevel].right1 && rightWrongs[maxLevel].right2 && rightWrongs[maxLevel].right3)
            return maxLevel

        // When minLevel equals maxLevel the scan is skipped and only the two boundary checks
        // apply.
        if (minLevel + 1 <= maxLevel) {
            var i = maxLevel
            while (true) {
                if (rightWrongs[i].wrong1 && rightWrongs[i].wrong2 && i != -1)
                    if (rightWrongs[i - 1].right1 && rightWrongs[i - 1].right2)
                        return i - 1
                if (i == minLevel + 1)
                    break

                i -= 1
            }
        }

        return -1
    }

    /**
     * Counts answers at one level, up to three of each kind. push sets the first unset flag for
     * that outcome, so a fourth right or fourth wrong changes nothing.
     */
    class RightWrongs {
        var right1: Boolean = false
        var right2: Boolean = false
        var right3: Boolean = false

        var wrong1: Boolean = false
        var wrong2: Boolean = false
        var wrong3: Boolean = false

        fun push(c: Boolean) {
            if (c && !right1)
                right1 = true
            else if (c && !right2)
                right2 = true
            else if (c && !right3)
                right3 = true
            else if (!c && !wrong1)
                wrong1 = true
            else if (!c && !wrong2)
                wrong2 = true
            else if (!c && !wrong3)
                wrong3 = true
        }
    }

    /**
     * Result holder for nextStaircaseLevel; ladder is null only on a fresh instance.
     */
    class Staircase {
        var ladder: Ladder? = null
        var level: Int = 0
    }

    enum class Ladder {
        FULL, HALF, QUARTER
    }

    /**
     * Non-null views are hidden first. On the first layout pass where the measured view's height
     * is above 0, the listener removes itself, so the callback runs once with that height, and
     * then the views are shown. If the height never becomes positive, the views stay invisible.
     */
    fun visibilizeWhenHeightReady(viewToMeasureHeight: View, toVisibilizeViews: Array<View?>, callback: (Int) -> Unit) {
        for (view in toVisibilizeViews) {
            if (view != null) {
                view.visibility = View.INVISIBLE
            }
            view?.invalidate()
        }
        viewToMeasureHeight.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if ((v?.height ?: 0) > 0) {
                    v?.removeOnLayoutChangeListener(this)
                    callback.invoke(v?.height ?: 0)

                    for (view in toVisibilizeViews) {
                        if (view != null) {
                            view.visibility = View.VISIBLE
                        }
                        view?.invalidate()
                    }
                }
            }
        })
    }

    /**
     * Writes with apply(), so the save happens in the background. The preferences file and the key
     * share the same name.
     */
    fun saveAdjustableHeight(percentage: Float) {
        val sharedPref = context.getSharedPreferences("adjustableHeight", Context.MODE_PRIVATE)
        sharedPref.edit().putFloat("adjustableHeight", percentage).apply()
    }

    /**
     * Returns `default` until saveAdjustableHeight has stored a value.
     */
    fun getAdjustableHeight(default: Float): Float {
        val sharedPref = context.getSharedPreferences("adjustableHeight", Context.MODE_PRIVATE)
        return sharedPref.getFloat("adjustableHeight", default)
    }

}
