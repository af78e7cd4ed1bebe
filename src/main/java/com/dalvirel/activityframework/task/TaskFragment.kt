/*
 * Runs one vision-training task inside a fragment, moving it through intro, tutorial, instruction
 * slides, practice and the timed test. Gestures arrive from touch, the hardware keyboard and
 * remote-control commands, and all of them are turned into RemoteData and sent through
 * handleInput. That method acts according to the current TaskState. The chosen AbstractTask calls
 * back through TaskListenerKt. Slides play on a timed schedule on mHandler, and the state moves
 * one step forward when each schedule ends. The uiDone and phaseDone flags gate input, so only one
 * gesture is handled until the UI it started has settled.
 */
package com.dalvirel.activityframework.task

import android.graphics.PointF
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.constant.RemoteGesture
import com.dalvirel.activityframework.task.cs.ContrastSensitivityTask
import com.dalvirel.activityframework.task.ds.DepthSensitivityTask
import com.dalvirel.activityframework.task.gng.GoNoGoTask
import com.dalvirel.activityframework.task.mot.MultiObjectTrackingTask
import com.dalvirel.activityframework.task.nfq.NearFarQuicknessTask
import com.dalvirel.activityframework.task.pr.PeripheralReactionTask
import com.dalvirel.activityframework.task.ps.PerceptionSpanTask
import com.dalvirel.activityframework.task.rt.ReactionTimeTask
import com.dalvirel.activityframework.task.tc.TargetCaptureTask
import com.dalvirel.activityframework.task.vc.VisualClarityTask
import com.dalvirel.activityframework.task.widget.KHCustomTextView
import com.dalvirel.activityframework.util.ActivityUtil
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.util.DeviceUtil
import com.dalvirel.remotecontrolframework.constant.Command
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hosts the task screen and gets a callback through finishedCallback, which receives this fragment
 * once the task ends or the user exits. The fragment is both the task's listener and the observer
 * of incoming remote commands.
 */
class TaskFragment(private val finishedCallback: ((TaskFragment) -> Unit)) : Fragment(), TaskListenerKt,
    Observer<RemoteCommand> {

    /**
     * The order of the constants matters, because next() moves by ordinal and cycleSlides calls it
     * once after every slide sequence.
     */
    enum class TaskState {
        INTRO, POST_START_SLIDE, PRE_TASK_SLIDES, PRACTICE_DOUBLE_TAP, PRACTICE_TASK, TASK_DOUBLE_TAP, PERFORMING_TASK, WAITING_FOR_RESTART;

        /**
         * Wraps around at the end: PRACTICE_DOUBLE_TAP (ordinal 3) gives PRACTICE_TASK, while
         * WAITING_FOR_RESTART (ordinal 7 of 8) gives (7 + 1) % 8 = 0, which is INTRO.
         */
        operator fun next(): TaskState {
            return vals[(ordinal + 1) % vals.size]
        }

        companion object {
            private val vals = entries.toTypedArray()
        }
    }

    /**
     * Set in onCreateView by setTask; it stays null for activity types that setTask does not map.
     */
    private var currentAbstractTask: AbstractTask? = null
    var activityType: ActivityType = ActivityType.VISUAL_CLARITY

    private var currentView: View? = null

    /**
     * Posts work to the main thread. Unlike mHandler, it is never cleared, so runnables posted
     * here outlive beginSlides, onPause and skipIntros.
     */
    private var mainLooperHandler: Handler = Handler(Looper.getMainLooper())


    private var taskState = TaskState.PRE_TASK_SLIDES
    /**
     * A single-owner gate: an input path takes it with compareAndSet(true, false), and the UI work
     * that input starts must set it back to true. If it is not reset, every later gesture is
     * ignored.
     */
    private val uiDone = AtomicBoolean(true)
    /**
     * False only while startNextPhase shows a phase layout; handleInput ignores every gesture
     * until it turns true again.
     */
    private var phaseDone = true

    /**
     * Stores where a two-finger touch started, so ACTION_MOVE can measure how far it has moved
     * down.
     */
    private val startPt = PointF()

    private var mediaPlayerInstruction: MediaPlayer? = MediaPlayer()
    private var mHandler: Handler? = null

    companion object {
        /**
         * The key for the fragment argument that holds the ActivityType id.
         */
        const val TRAINING_APP_TASK_TYPE = "com.dalvirel.activity.extra.key.training_app_task_type"
        /**
         * A process-wide switch; when it is true, playSound does nothing.
         */
        var isEmulator = false
        const val TWEENER_FLASH_LENGTH = 400
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every slide, phase and tweener delay runs on this handler, so one
        // removeCallbacksAndMessages(null) call cancels all pending timing.
        mHandler = Handler()
        // Ids that are missing fall back to VISUAL_CLARITY. Ids that are unknown become whatever
        // valueOfOrInvalid returns, and setTask then turns any unlisted type into a null task.
        activityType = ActivityType.valueOfOrInvalid(
            requireArguments().getInt(
                TRAINING_APP_TASK_TYPE,
                ActivityType.VISUAL_CLARITY.id
            )
        )

        val v = inflater.inflate(R.layout.task_fragment_layout, container, false)

        gestureDetector = GestureDetector(activity, GestureListener())

        overlayFrameLayout = v.findViewById(R.id.main_overlay)

        btnTopLeft = v.findViewById(R.id.btn_top_left)
        btnTopRight = v.findViewById(R.id.btn_top_right)
        btnBottomLeft = v.findViewById(R.id.btn_bottom_left)
        btnBottomRight = v.findViewById(R.id.btn_bottom_right)

        // All four corner buttons open the same Restart/Exit menu, anchored to the button that was
        // pressed.
        btnTopLeft.setOnClickListener { showHiddenMenu(btnTopLeft) }
        btnTopRight.setOnClickListener { showHiddenMenu(btnTopRight) }
        btnBottomLeft.setOnClickListener { showHiddenMenu(btnBottomLeft) }
        btnBottomRight.setOnClickListener { showHiddenMenu(btnBottomRight) }

        currentAbstractTask = setTask(activityType)

        // Returning false lets touches pass through the overlay to the views beneath it.
        overlayFrameLayout?.setOnTouchListener { _, _ -> false }

        // The activity is the lifecycle owner here, not the view, so onDestroyView has to remove
        // this observer by hand.
        RemoteControlProxy.commandReceivedLiveData.observe(requireActivity(), this)

        return v
    }

    private lateinit var btnTopLeft: Button
    private lateinit var btnTopRight: Button
    private lateinit var btnBottomLeft: Button
    private lateinit var btnBottomRight: Button

    private var gestureDetector: GestureDetector? = null

    /**
     * The parameter is only an anchor; it holds whichever corner button was pressed.
     */
    private fun showHiddenMenu(btnTopLeft: Button) {
        val popup = PopupMenu(requireContext(), btnTopLeft)
        popup.menu.add(requireContext().getString(R.string.restart))
        popup.menu.add(requireContext().getString(R.string.exit))
        // Matches the item title against the literal strings, so a title that is not exactly
        // "Restart" or "Exit" does nothing.
        popup.setOnMenuItemClickListener { item ->
            when (item.title) {
                "Restart" -> {
                    // Restart resets the task's data and starts again from the HDMI or intro
                    // slide, clearing any pending slide timers.
                    taskState = TaskState.INTRO
                    currentAbstractTask?.resetTask()
                    beginSlides()
                }

                "Exit" -> finish()
            }
            // Returning true marks the click as handled, whatever the title was.
            true
        }
        popup.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentView = null
        currentAbstractTask?.tierDown()
        // Pairs with the observe call in onCreateView; without it, remote commands would keep
        // reaching this fragment after its view is gone.
        RemoteControlProxy.commandReceivedLiveData.removeObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After stopInstruction has run, this is already null, so the safe call skips it.
        mediaPlayerInstruction?.release()
        mediaPlayerInstruction = null
    }

    /**
     * Tasks schedule their own timing through mHandler, so beginSlides, onPause and skipIntros
     * also cancel those callbacks.
     */
    override fun postDelayedToHandler(runnable: Runnable, delay: Long) {
        mHandler!!.postDelayed(runnable, delay)
    }

    override fun onResume() {
        super.onResume()

        // Each resume restarts from the beginning, because onPause dropped every scheduled slide.
        beginSlides()

        playSound(R.raw.boomhit2)
        // The view has to be focusable and focused, or the key listener below receives no key
        // events.
        if (view != null) {
            view!!.isFocusableInTouchMode = true
        }
        if (view != null) {
            view!!.requestFocus()
        }
        if (view != null) {
            view!!.setOnKeyListener { _, _, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val code = event.keyCode
                    when (code) {
                        KeyEvent.KEYCODE_BACK -> finish()
                        // Arrow keys and the I/J/K/L keys become the four swipe gestures, so a
                        // keyboard can stand in for the remote.
                        KeyCode.UP_ARROW.value, KeyCode.I.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.SWIPE_UP
                            })
                            return@setOnKeyListener true
                        }

                        KeyCode.DOWN_ARROW.value, KeyCode.K.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.SWIPE_DOWN
                            })
                            return@setOnKeyListener true
                        }

                        KeyCode.LEFT_ARROW.value, KeyCode.J.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.SWIPE_LEFT
                            })
                            return@setOnKeyListener true
                        }

                        KeyCode.RIGHT_ARROW.value, KeyCode.L.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.SWIPE_RIGHT
                            })
                            return@setOnKeyListener true
                        }

                        KeyCode.SPACE_BAR.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.DOUBLE_TAP
                            })
                            return@setOnKeyListener true
                        }

                        KeyCode.S.value -> {
                            handleInput(RemoteData().apply {
                                gesture = RemoteGesture.DOUBLE_SWIPE_DOWN
                            })
                            return@setOnKeyListener true
                        }

                        // This code skips the intros in the same way as a long two-finger swipe
                        // down.
                        52 -> {
                            skipIntros()
                            return@setOnKeyListener true
                        }
                    }
                }
                // Unhandled keys return false so the system can still process them.
                false
            }
        }
        view?.setOnTouchListener { v, event ->
            if (event.pointerCount == 2) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        // two-finger swipe down skips the intro slides
                        val yDist = (event.getY((event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT) - startPt.y)

                        // The threshold is 300 pixels: a start y of 400 followed by a move to 750
                        // gives 350, which triggers skipIntros. skipIntros acts only during
                        // PRE_TASK_SLIDES.
                        if (yDist > 300) {
                            skipIntros()
                        }
                    }

                    MotionEvent.ACTION_POINTER_DOWN -> {
                        // Records the position of the pointer at index 0 as the swipe's start.
                        val pointerIndex = event.findPointerIndex(event.getPointerId(0))
                        startPt.x = event.getX(pointerIndex)
                        startPt.y = event.getY(pointerIndex)
                    }
                }
            }
            // The gesture detector's result becomes the listener's return value, so whether the
            // view keeps receiving the touch sequence depends on GestureListener.
            val ret = gestureDetector!!.onTouchEvent(event)
            // Calls performClick so that accessibility services see the touch as a click.
            v.performClick()
            ret
        }
    }

    private fun beginSlides() {
        // Drops slide, phase and tweener callbacks from any earlier run, so none of them can fire
        // into the new sequence.
        mHandler?.removeCallbacksAndMessages(null)
        overlayFrameLayout!!.dismissAll()
        taskState = TaskState.INTRO
        // Both gates reopen, so the first double tap on the intro is accepted.
        uiDone.set(true)
        phaseDone = true

        // if it is Tablet, show HDMI screen at start of task
        setupHdmiSlide()
    }

    /**
     * On tablets, a HDMI slide comes first. Its first callback exits the task. Its second
     * callback, when called with start = true, removes the slide and shows the intro; with start =
     * false it leaves the slide up.
     */
    private fun setupHdmiSlide() {
        if (DeviceUtil.isTablet()) {
            // HDMI Setup screen:
            mainLooperHandler.post {
                val hdmi = HDMISlideView(
                    this.requireContext(),
                    currentAbstractTask?.requiresBigScreenViaHdmi() ?: false,
                    { slideView ->
                        overlayFrameLayout?.removeView(slideView)
                        finish()
                    },
                    { slideView, start ->
                        if (start) {
                            overlayFrameLayout?.removeView(slideView)
                            setupIntroSlide()
                        }
                    }
                )
                // Cleared again inside the posted runnable, because it may run after other views
                // have been added.
                overlayFrameLayout?.dismissAll()
                overlayFrameLayout?.addView(hdmi)
            }
        } else {
            setupIntroSlide()
        }
    }

    /**
     * Adds the task's intro layout to the overlay. The title and description come from the
     * activity type, and they are set only when the layout contains both text views.
     */
    private fun setupIntroSlide() {
        val introLayoutId = currentAbstractTask!!.getTaskIntroLayout()
        val infoSlideView = overlayFrameLayout!!.addViewGroup(introLayoutId, 0, 0)

        val taskTitle = infoSlideView.findViewById<KHCustomTextView>(R.id.task_title_text)
        val taskDetails =
            infoSlideView.findViewById<KHCustomTextView>(R.id.task_details_text)

        if (taskDetails != null && taskTitle != null) {
            taskDetails.setText(ActivityUtil.getDesc(requireContext(), activityType))
            taskTitle.text = ActivityUtil.getName(requireContext(), activityType)
        }
    }

    override fun onPause() {
        // Cancels every scheduled slide and task callback before the fragment pauses; onResume
        // then rebuilds from the start.
        mHandler!!.removeCallbacksAndMessages(null)
        super.onPause()
        if (overlayFrameLayout != null) {
            overlayFrameLayout!!.dismissAll()
        }
    }

    /**
     * Shows each slide at the running total of the earlier slides' millisLengthShown. With slides
     * shown for 3000 ms and 2000 ms, the first appears at 0 ms, the second at 3000 ms, and the
     * state advances at 5000 ms.
     */
    override fun cycleSlides(slides: ArrayList<PreTaskSlideContainer>) {
        var timeToDelayInMillis: Long = 0

        for (container in slides) {
            mHandler!!.postDelayed({
                overlayFrameLayout!!.dismissAll()

                overlayFrameLayout!!.addView(container.slideView)
                currentView = container.slideView
                // Each slide gets the task's own handlers as soon as it becomes the current view.
                currentAbstractTask!!.setupTaskSpecificHandlers(currentView!!)

                playSound(container.soundId)
            }, timeToDelayInMillis)

            // A negative millisBeforeAnimation means the slide is not animated; otherwise it
            // animates that many milliseconds after it appears.
            if (container.millisBeforeAnimation >= 0) {
                mHandler!!.postDelayed({
                    container.animateSlide()
                }, timeToDelayInMillis + container.millisBeforeAnimation)
            }

            timeToDelayInMillis += container.millisLengthShown
        }


        mHandler!!.postDelayed({
            // Advances exactly one state, so the state on entry decides what follows:
            // PRE_TASK_SLIDES leads to PRACTICE_DOUBLE_TAP, PRACTICE_DOUBLE_TAP leads to
            // PRACTICE_TASK, TASK_DOUBLE_TAP leads to PERFORMING_TASK, and INTRO leads to
            // POST_START_SLIDE.
            taskState = taskState.next()

            if (taskState == TaskState.PERFORMING_TASK) {
                // A positive limit ends the test when the time runs out: the result is recorded
                // and testingDone runs after taskLimit milliseconds. A limit of zero or less
                // leaves the test untimed.
                val taskLimit = currentAbstractTask!!.startTimer()
                if (taskLimit > 0) {
                    mHandler!!.postDelayed({
                        currentAbstractTask!!.recordActivityResult()
                        testingDone()
                    }, taskLimit)
                }
                currentAbstractTask!!.advanceTask()
            } else if (taskState == TaskState.PRACTICE_TASK) {
                currentAbstractTask!!.advancePractice()
            }

            if (taskState == TaskState.PRACTICE_DOUBLE_TAP) {
                // Sent when the instruction slides end, balancing the SkipEnable command sent when
                // the intro or post-start slides are left.
                RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppJoystick, CommandConstant.Action.EvaluationAppJoystickSkipDisable, null)
            }

            // This is the point where a slide sequence reopens the input gate that the gesture
            // which started it had closed.
            uiDone.set(true)
        }, timeToDelayInMillis)
    }

    class TouchData {
        var beginX = 0
        var beginY = 0
        var endX = 0
        var endY = 0
        var timeDispToSwipe: Long = 0
        var displayState: String? = null
        var input: String? = null
        var isCorrect = false
    }

    /**
     * Carries one gesture. Input paths fill in only the gesture, and during PERFORMING_TASK a copy
     * is enriched with timing and task position before it is recorded.
     */
    class RemoteData {
        var gesture: RemoteGesture? = null
        var timeEvent: Long = 0
        var beginX = 0
        var beginY = 0
        var endX = 0
        var endY = 0
        var timeDispToSwipe: Long = 0
        var displayState: String? = null
        var trial = 0
        var sequence = 0
    }

    /**
     * Handles a gesture according to the current task state.
     */
    @Synchronized
    private fun handleInput(data: RemoteData) {
        // For the five activity types that isRemoteRequired excludes, handleInput ignores gestures
        // during practice and the test.
        if (!isRemoteRequired(activityType) && (taskState == TaskState.PRACTICE_TASK || taskState == TaskState.PERFORMING_TASK)) {
            return
        }
        // Input is handled only when no earlier gesture is still being processed and no phase
        // screen is showing; anything else is dropped, not queued.
        if (uiDone.compareAndSet(true, false) && phaseDone) {
            when (taskState) {
                TaskState.INTRO -> {
                    if (data.gesture == RemoteGesture.DOUBLE_TAP) {
                        continueFromIntro()
                    }
                    uiDone.set(true)
                }

                TaskState.POST_START_SLIDE -> {
                    // For REACTION_TIME, a double tap here is ignored; for other types it moves on
                    // to the instruction slides.
                    if (data.gesture == RemoteGesture.DOUBLE_TAP && activityType != ActivityType.REACTION_TIME) {
                        // skip instructions and go to practice/run
                        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppJoystick, CommandConstant.Action.EvaluationAppJoystickSkipEnable, null)
                        taskState = TaskState.PRE_TASK_SLIDES
                        cycleSlides(currentAbstractTask!!.preTaskSlides!!)
                    } else {
                        uiDone.set(true)
                    }
                }

                TaskState.PRE_TASK_SLIDES -> {
                    uiDone.set(true)
                }

                TaskState.PRACTICE_DOUBLE_TAP -> {
                    if (data.gesture == RemoteGesture.DOUBLE_TAP) {
                        // uiDone stays false until the countdown slides end and cycleSlides
                        // reopens the gate.
                        cycleSlides(currentAbstractTask!!.practiceCountdownSlides!!)
                    } else {
                        uiDone.set(true)
                    }
                }

                TaskState.PRACTICE_TASK -> {
                    // Double taps and double swipes down are not treated as practice answers.
                    if (data.gesture == RemoteGesture.DOUBLE_TAP || data.gesture == RemoteGesture.DOUBLE_SWIPE_DOWN) {
                        uiDone.set(true)
                    } else {
                        currentAbstractTask!!.recordedPracticeResponses.add(data.gesture!!)

                        mainLooperHandler.post {
                            currentAbstractTask!!.resetView()

                            // Waits tweenerWait after resetView before moving on, so the blank
                            // view shows between trials.
                            mHandler!!.postDelayed({

                                val isDone = currentAbstractTask!!.advancePractice()

                                if (currentAbstractTask!!.getRemoteDisplay()) {
                                    RemoteControlProxy.sendCommandLegacy(
                                        CommandConstant.Main.EvaluationAppRemoteSend,
                                        CommandConstant.Action.EvaluationAppRemoteSendNearFarAction,
                                        byteArrayOf(currentAbstractTask!!.getRemoteSend())
                                    )
                                }
                                // Reopened before practiceDone, so the double tap that starts the
                                // test can be taken at once.
                                uiDone.set(true)
                                if (isDone) {
                                    practiceDone()
                                } else {
                                    playSound(R.raw.beep)
                                }
                            }, currentAbstractTask!!.tweenerWait)
                        }
                    }
                }

                TaskState.TASK_DOUBLE_TAP -> {
                    if (data.gesture == RemoteGesture.DOUBLE_TAP) {
                        cycleSlides(currentAbstractTask!!.taskCountdownSlides!!)
                    } else {
                        uiDone.set(true)
                    }
                }

                TaskState.PERFORMING_TASK -> {

                    if (data.gesture == RemoteGesture.DOUBLE_TAP) {
                        uiDone.set(true)
                    } else {

                        // The timestamp is captured before any recording work, so work done after
                        // the gesture arrives does not lengthen the measured response time.
                        val receivedInputTime = System.currentTimeMillis()

                        currentAbstractTask?.recordTaskResponse(
                            RemoteData().apply {
                                timeEvent = data.timeEvent
                                beginX = data.beginX
                                beginY = data.beginY
                                endX = data.endX
                                endY = data.endY
                                gesture = data.gesture
                                // The response time since the stimulus was shown: a presentation
                                // at 10,000 ms and input at 10,750 ms gives 750. Without a task
                                // the value falls back to the raw clock time.
                                timeDispToSwipe = receivedInputTime - (currentAbstractTask?.presentationTime ?: 0L)
                                // The display state, trial and sequence are read before
                                // advanceTask, so they describe the stimulus that was just
                                // answered.
                                displayState = currentAbstractTask?.getDisplayState()
                                trial = currentAbstractTask?.getTrial() ?: 0
                                sequence = currentAbstractTask?.getSequence() ?: 0
                            }
                        )
                        currentAbstractTask?.setTimeReceivedInput()

                        mainLooperHandler.post {
                            currentAbstractTask?.resetView()
                            mHandler?.postDelayed({
                                val isDone = currentAbstractTask?.advanceTask() ?: false
                                currentAbstractTask?.setTimeOpotype()
                                // Restarts the presentation clock for the next stimulus, which the
                                // next timeDispToSwipe is measured from.
                                currentAbstractTask?.setPresentationTime()

                                if (currentAbstractTask?.getRemoteDisplay() == true) {
                                    RemoteControlProxy.sendCommandLegacy(
                                        CommandConstant.Main.EvaluationAppRemoteSend,
                                        CommandConstant.Action.EvaluationAppRemoteSendNearFarAction,
                                        byteArrayOf(currentAbstractTask?.getRemoteSend() ?: 0.toByte())
                                    )
                                }
                                // When the test is done, the gate stays closed here; testingDone
                                // reopens it, either at once or after the completion screen.
                                if (isDone) {
                                    testingDone()
                                } else {
                                    // setup view and play beep
                                    uiDone.set(true)
                                    currentAbstractTask?.let {
                                        playSound(it.getCorrectBeep())
                                    }
                                }
                            }, currentAbstractTask?.tweenerWait ?: 0L)
                        }
                    }
                }

                TaskState.WAITING_FOR_RESTART -> {
                    uiDone.set(true)
                }
            }
        }
    }

    /**
     * Runs for Exit, the back key, the HDMI or tutorial exit callback and the end of the test. It
     * releases the tutorial, tears down the task and stops the instruction audio before handing
     * this fragment to finishedCallback.
     */
    private fun finish() {
        if (tutorialView is TutorialView) {
            (tutorialView as TutorialView).releaseResources()
        }
        tutorialView?.let {
            overlayFrameLayout?.removeView(it)
        }

        currentAbstractTask?.tierDown()

        stopInstruction()
        finishedCallback(this)
    }

    override fun practiceDone() {
        // Moving to TASK_DOUBLE_TAP means the next double tap plays the test countdown.
        taskState = TaskState.TASK_DOUBLE_TAP
        overlayFrameLayout!!.dismissAll()
        overlayFrameLayout!!.addViewGroup(
            currentAbstractTask!!.getPreTaskDoubleTap(),
            0,
            0
        )
        playSound(R.raw.whistleshort)
    }

    override fun testingDone() {
        taskState = TaskState.WAITING_FOR_RESTART
        playSound(R.raw.whistlelong)
        // overlay "done" text
        if (currentAbstractTask!!.getCompletedLayout() != 0) {
            overlayFrameLayout!!.dismissAll()
            overlayFrameLayout!!
                .addViewGroup(currentAbstractTask!!.getCompletedLayout(), 0, 0)
            mHandler!!.postDelayed({
                uiDone.set(true)
                finish()
            }, 2500)
        } else {
            uiDone.set(true)
            finish()
        }
    }

    override fun finishTask() {
        finish()
    }

    /**
     * Creates the task for the selected activity type and attaches this fragment as its listener.
     */
    private fun setTask(t: ActivityType): AbstractTask? {

        val task: AbstractTask?

        when (t) {
            ActivityType.VISUAL_CLARITY -> task = VisualClarityTask(requireContext())
            ActivityType.CONTRAST_SENSITIVITY -> task = ContrastSensitivityTask(requireContext())
            ActivityType.DEPTH_SENSITIVITY -> task = DepthSensitivityTask(requireContext())
            ActivityType.NEAR_FAR_QUICKNESS -> task = NearFarQuicknessTask(requireContext())
            ActivityType.TARGET_CAPTURE -> task = TargetCaptureTask(requireContext())
            ActivityType.PERCEPTION_SPAN -> task = PerceptionSpanTask(requireContext())
            ActivityType.MULTIPLE_OBJECT_TRACKING -> task = MultiObjectTrackingTask(requireContext())
            ActivityType.REACTION_TIME -> task = ReactionTimeTask(requireContext())
            ActivityType.PERIPHERAL_REACTION -> task = PeripheralReactionTask(requireContext())
            ActivityType.GO_NO_GO -> task = GoNoGoTask(requireContext())
            else -> task = null
        }
        if (task != null) {
            task.taskListener = this
        }
        return task
    }

    /**
     * A layout id of 0 means there is no phase screen. Otherwise input is blocked with phaseDone =
     * false for 5000 ms, and the presentation clock is restarted once the screen is removed, so
     * the time spent on the phase screen is not counted.
     */
    override fun startNextPhase() {
        val layoutId = currentAbstractTask!!.getNextPhase()
        if (layoutId != 0) {
            phaseDone = false
            val view = overlayFrameLayout!!.addViewGroup(layoutId, 0, 0)
            mHandler!!.postDelayed({ view.invalidate() }, 500)
            mHandler!!.postDelayed({
                overlayFrameLayout!!.removeView(view)
                phaseDone = true
                currentAbstractTask!!.setPresentationTime()
                uiDone.set(true)
            }, 5000)
        }
    }

    /**
     * Each call creates its own MediaPlayer and releases it on completion, so sounds can overlap.
     * A sound id of 0 is skipped, and errors are only printed.
     */
    override fun playSound(soundId: Int) {
        if (!isEmulator && soundId != 0) {
            try {
                val mp = MediaPlayer.create(requireContext(), soundId)
                mp.start()
                mp.setOnCompletionListener {
                    try {
                        mp.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The stop runs on the main thread, and the player field is set to null there, so later calls
     * and onDestroy do nothing.
     */
    private fun stopInstruction() {
        try {

            mainLooperHandler.post {
                try {
                    if (mediaPlayerInstruction != null) {
                        if (mediaPlayerInstruction!!.isPlaying) {
                            mediaPlayerInstruction!!.stop()
                        }
                        mediaPlayerInstruction!!.release()
                        mediaPlayerInstruction = null
                    }
                } catch (mediaStopEcption: Exception) {
                    System.err.println(mediaStopEcption.message)
                }
            }

        } catch (mediaStopEcption: Exception) {
            System.err.println(mediaStopEcption.message)
        }
    }

    /**
     * Five activity types answer false here, which leaves their practice and test input out of
     * handleInput.
     */
    private fun isRemoteRequired(task: ActivityType): Boolean {
        return task != ActivityType.MULTIPLE_OBJECT_TRACKING && task != ActivityType.REACTION_TIME && task != ActivityType.GO_NO_GO && task != ActivityType.PERIPHERAL_REACTION && task != ActivityType.PERCEPTION_SPAN
    }

    /**
     * Acts only during PRE_TASK_SLIDES, cutting the slide sequence down to its last slide. With
     * four slides, subList(3, 4) keeps only the fourth. There must be at least one pre-task slide.
     */
    private fun skipIntros() {
        if (taskState == TaskState.PRE_TASK_SLIDES) {
            stopInstruction()
            // The gate stays closed until the shortened sequence ends and cycleSlides reopens it.
            uiDone.set(false)
            mHandler!!.removeCallbacksAndMessages(null)
            taskState = TaskState.PRE_TASK_SLIDES
            cycleSlides(
                ArrayList(
                    currentAbstractTask!!.preTaskSlides!!
                        .subList(
                            currentAbstractTask!!.preTaskSlides!!.size - 1,
                            currentAbstractTask!!.preTaskSlides!!.size
                        )
                )
            )
        }
    }

    private var tutorialView: View? = null

    /**
     * Leaves the intro and shows the task's tutorial view.
     */
    private fun continueFromIntro() {
        stopInstruction()
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppJoystick, CommandConstant.Action.EvaluationAppJoystickSkipEnable, null)

        mainLooperHandler.post {
            // The tutorial gets two callbacks: the first exits the task, and the second starts the
            // post-start or pre-task slides.
            tutorialView = currentAbstractTask?.getTutorialView({ finish() }, { startSlides() })

            overlayFrameLayout?.dismissAll()
            tutorialView?.let {
                overlayFrameLayout?.addView(it)
            }
            playSound(R.raw.boomhit2)
        }
    }

    /**
     * Entering INTRO makes the advance at the end of the post-start slides land on
     * POST_START_SLIDE; without post-start slides, the pre-task slides lead on to
     * PRACTICE_DOUBLE_TAP.
     */
    private fun startSlides() {
        mainLooperHandler.post {
            overlayFrameLayout?.dismissAll()

            // A null list counts as empty here, so the pre-task slides run instead.
            if (currentAbstractTask?.postStartSlides?.size ?: 0 > 0) {
                taskState = TaskState.INTRO
                cycleSlides(currentAbstractTask!!.postStartSlides!!)
                playSound(R.raw.boomhit2)
            } else {
                taskState = TaskState.PRE_TASK_SLIDES
                cycleSlides(currentAbstractTask!!.preTaskSlides!!)
            }
        }
    }

    override fun runOnUiThread(runnable: Runnable) {
        mainLooperHandler.post(runnable)
    }

    /**
     * A null state is ignored, which leaves the current state as it is.
     */
    override fun setTaskState(taskState: TaskState?) {
        taskState?.let {
            this.taskState = it
        }
    }

    override fun onChanged(value: RemoteCommand) {
        // Each remote command is parsed only so that a GenericCommand can be mapped to a gesture;
        // other kinds of command are ignored.
        val command = Command.parse(value.toByteArray())

        val bytes = value.toByteArray()
        // two-byte navigation commands from the remote
        if (bytes.size == 2 && bytes[0] == CommandConstant.Main.EvaluationAppJoystick) {
            // SkipExecute is navigation only. It skips intros during the pre-task slides and starts the
            // slides from INTRO. Other second bytes are turned into gestures.
            if (bytes[1] == CommandConstant.Action.EvaluationAppJoystickSkipExecute) {
                if (taskState == TaskState.PRE_TASK_SLIDES) {
                    skipIntros()
                } else if (taskState == TaskState.INTRO) {
                    // From INTRO, the remote's skip starts the slides directly and bypasses the
                    // tutorial view.
                    startSlides()
                }
            } else {
                if (command !is GenericCommand) {
                    return
                }
                handleInput(RemoteData().apply {
                    gesture = RemoteGesture.getGestureFromRemoteGenericCommand(
                        command
                    )
                })
            }
        }
    }

    /**
     * Resets the task and shows the given layout in the INTRO state, so the next double tap leads
     * back through continueFromIntro.
     */
    override fun showSlideAndRestart(layoutId: Int) {
        currentAbstractTask?.resetTask()

        overlayFrameLayout?.dismissAll()
        overlayFrameLayout?.addViewGroup(layoutId, 0, 0)
        playSound(R.raw.whistleshort)
        taskState = TaskState.INTRO
        uiDone.set(true)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown makes the touch listener consume the touch, which keeps the
         * rest of the gesture coming so a double tap can be detected.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Flings are consumed but do nothing; swipes reach the task through its own handlers or
         * through the key and remote paths.
         */
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return true
        }

        /**
         * Touch double taps mirror handleInput's double-tap cases, but from POST_START_SLIDE they
         * send no joystick command, and in practice or test states they do nothing.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            when (taskState) {
                TaskState.INTRO -> {
                    if (uiDone.compareAndSet(true, false)) {
                        continueFromIntro()
                    }
                }

                TaskState.POST_START_SLIDE -> {
                    if (uiDone.compareAndSet(true, false)) {
                        if (activityType != ActivityType.REACTION_TIME) {
                            taskState = TaskState.PRE_TASK_SLIDES
                            cycleSlides(currentAbstractTask!!.preTaskSlides!!)
                        } else {
                            uiDone.set(true)
                        }
                    }
                }

                TaskState.TASK_DOUBLE_TAP -> {
                    if (uiDone.compareAndSet(true, false)) {
                        cycleSlides(currentAbstractTask!!.taskCountdownSlides!!)
                    }
                }

                TaskState.PRACTICE_DOUBLE_TAP -> {
                    if (uiDone.compareAndSet(true, false)) {
                        cycleSlides(currentAbstractTask!!.practiceCountdownSlides!!)
                    }
                }

                TaskState.PERFORMING_TASK -> {

                }

                TaskState.PRACTICE_TASK -> {

                }

                TaskState.WAITING_FOR_RESTART -> {
                }

                TaskState.PRE_TASK_SLIDES -> {
                }
            }
            return true
        }
    }

    /**
     * Assigned in onCreateView; every slide, tutorial and phase screen is added to this overlay
     * and cleared from it.
     */
    protected var overlayFrameLayout: KHOverlayFrameLayout? = null

    /**
     * Key codes are compared with KeyEvent.keyCode in the onResume key listener; each value stands
     * for the key its name gives.
     */
    enum class KeyCode(val value: Int)
    {   UP_ARROW(19),
        DOWN_ARROW(20),
        LEFT_ARROW(21),
        RIGHT_ARROW(22),
        SPACE_BAR(62),
        J(38),
        K(39),
        L(40),
        I(37),
        S(47),
    }
}
