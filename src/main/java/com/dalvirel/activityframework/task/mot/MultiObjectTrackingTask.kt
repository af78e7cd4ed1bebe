/*
 * Runs a multiple-object-tracking test: three practice rounds, then ten scored trials, each shown
 * on MultiObjectSurfaceView2 by setting it red, sending it home, setting it black and starting
 * motion with a beep. Touching the surface reveals the input button, and its click goes to
 * processSelection. processSelection either advances practice or scores the trial, adapts speed or
 * object count, and calls advanceTask for the next round. resetTask must run before use, since it
 * fills the slide lists, speeds and trial state that later calls read. After the tenth scored
 * trial the totals become one recorded activity result.
 */
package com.dalvirel.activityframework.task.mot

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.PreTaskSlideView
import com.dalvirel.activityframework.task.TaskFragment
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.activityframework.task.widget.KHCustomTextView
import com.dalvirel.activityframework.task.widget.Slider
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.MathUtil
import com.dalvirel.activityframework.util.fadeInView
import com.dalvirel.activityframework.util.is4K
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultMultipleObjectTracking
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject

class MultiObjectTrackingTask(
    context: Context,
) : AbstractTask(context) {
    override fun getTaskIntroLayout(): Int
        = R.layout.task7_multi_object_tracking_intro
    override fun getPreTaskDoubleTap(): Int
        = R.layout.task7_multi_object_tracking_pretaskdoubletap
    override fun getCompletedLayout(): Int
        = R.layout.task7_multi_object_tracking_completed
    override fun getInstructionSound(): Int
        = R.raw.multiple_object_tracking_p1
    override fun getInstructionSound2(): Int
        = R.raw.multiple_object_tracking_p2

    override fun requiresBigScreenViaHdmi(): Boolean = false

    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()

    private val taskView: RelativeLayout
    /**
     * Surface view shared by the practice and scored rounds; its getCorrectCircles and
     * getRedCircles lists are compared to score each scored trial.
     */
    private val mov: MultiObjectSurfaceView2
    private val inputButton: KHCustomTextView
    private val motCrosshairTextView: KHCustomTextView
    /**
     * Task layout chosen by display type, inflated once as taskView and again inside the fifth
     * countdown slide of each sequence.
     */
    private val layout_2: Int
    /**
     * Found only on 4K displays and null otherwise, so every use goes through a safe call.
     */
    private val slider: Slider?
    private var startTime: Long? = null
    private val preTaskSlide1: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide1: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide2: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide3: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide4: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide5: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide6: PreTaskSlideContainer
    private val preTaskCountdownSlide1: PreTaskSlideContainer
    private val preTaskCountdownSlide2: PreTaskSlideContainer
    private val preTaskCountdownSlide3: PreTaskSlideContainer
    private val preTaskCountdownSlide4: PreTaskSlideContainer
    private val preTaskCountdownSlide5: PreTaskSlideContainer
    private val preTaskCountdownSlide6: PreTaskSlideContainer
    /**
     * Starts at 500 after resetTask and is changed by findNewSpeed only when moving into TRIAL2
     * through TRIAL6; later trials keep it.
     */
    private var currentSpeed: Int? = null

    private enum class Trial {
        TRIAL1, TRIAL2, TRIAL3, TRIAL4, TRIAL5, TRIAL6, TRIAL7, TRIAL8, TRIAL9, TRIAL10, END;

        operator fun next(): Trial {
            // Wraps around via the cached vals array, so END.next() gives TRIAL1.
            return vals[(ordinal + 1) % vals.size]
        }
    }

    /**
     * -1 means no practice round is running, so processSelection scores the selection; 0 to 2
     * index the current practice round.
     */
    private var practiceSlideCount = -1
    private var numberObjects = 3
    /**
     * Largest numberObjects seen among the counted trials TRIAL6 to TRIAL10.
     */
    private var maxObjsTested = 0
    private var _trial: Trial = Trial.TRIAL1
    /**
     * Value returned by mov.setStartTime in advanceTask, appended to the displayState of the next
     * recorded touch.
     */
    private var reversals: String? = null
    private var practice1speed: Int? = null
    private var practice2speed: Int? = null
    private var practice3speed: Int? = null
    private var cumulativeScore = 0
    private var cumulativePossible = 0

    init {
        layout_2 = when (displayType) {
            DisplayType.DISPLAY_1K -> R.layout.task7_multi_object_tracking_1k
            DisplayType.DISPLAY_4K_STANDARD -> R.layout.task7_multi_object_tracking_4k
            DisplayType.DISPLAY_4K_32_INCH -> R.layout.task7_multi_object_tracking_4k_32in
        }
        taskView = LayoutInflater.from(context).inflate(layout_2, null) as RelativeLayout

        mov = taskView.findViewById(R.id.multi_obj_view)
        inputButton = taskView.findViewById(R.id.input_button)
        motCrosshairTextView = taskView.findViewById(R.id.mot_crosshair)
        slider = if (displayType.is4K()) { taskView.findViewById(R.id.slider) } else null

        inputButton.setOnClickListener { processSelection() }

        preTaskSlide1 = PreTaskSlideContainer(PreTaskSlideView(
            context!!, R.layout.task7_multi_object_tracking_pretaskslide_last), 50, 100, R.raw.sweep)

        // Each countdown runs 3, 2, 1 and go with beepreverb, then a fresh copy of the task layout
        // with beep, then the live taskView; the practice and scored sequences hold separate
        // instances.
        preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide5 = PreTaskSlideContainer(PreTaskSlideView(context, layout_2), 100, 400, R.raw.beep)
        preTaskPracticeCountdownSlide6 = PreTaskSlideContainer(taskView, -1, 1, 0)

        preTaskCountdownSlide1 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide2 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide3 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide4 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide5 = PreTaskSlideContainer(PreTaskSlideView(context, layout_2), 100, 400, R.raw.beep)
        preTaskCountdownSlide6 = PreTaskSlideContainer(taskView, -1, 1, 0)

        motCrosshairTextView.textSize = when (displayType) {
            DisplayType.DISPLAY_1K ->  18f
            DisplayType.DISPLAY_4K_STANDARD -> 8f
            DisplayType.DISPLAY_4K_32_INCH -> 28f
        }

        // Gives the trial state, speeds, slide lists and mov listeners their starting values, so
        // the task is usable right after construction.
        resetTask()
        initSliderLogic()
    }


    private fun initSliderLogic() {
        /*  hide multi object view and allow the slider to adjust position on 4k displays */
        if (displayType.is4K()) {
            // mov and the crosshair are made visible only once taskView has a height, and the
            // slider is then placed at the saved height, with 100f as the default.
            visibilizeWhenHeightReady(taskView, arrayOf(mov, motCrosshairTextView)) {
                slider?.setRelativePosition(getAdjustableHeight(100f))
            }

            slider?.onSliderPositionChanged = { relativePos, isFinal ->
                if (isFinal) {
                    // Only the final position is persisted, so intermediate drag positions move
                    // the view without being saved.
                    saveAdjustableHeight(relativePos)
                }
                val layoutParams = mov.layoutParams as ConstraintLayout.LayoutParams

                val marg = MathUtil.interpolateByPercent(
                    0f,  (taskView.height / 2 - mov.height / 2).toFloat(),  relativePos).toInt()
                layoutParams.topMargin = marg
                mov.layoutParams = layoutParams
                mov.invalidate()
            }
        }
    }

    override fun resetTask() {
        preTaskSlides = arrayListOf(
            preTaskSlide1
        )
        practiceCountdownSlides = arrayListOf(
            preTaskPracticeCountdownSlide1,
            preTaskPracticeCountdownSlide2,
            preTaskPracticeCountdownSlide3,
            preTaskPracticeCountdownSlide4,
            preTaskPracticeCountdownSlide5,
            preTaskPracticeCountdownSlide6
        )
        taskCountdownSlides = arrayListOf(
            preTaskCountdownSlide1,
            preTaskCountdownSlide2,
            preTaskCountdownSlide3,
            preTaskCountdownSlide4,
            preTaskCountdownSlide5,
            preTaskCountdownSlide6
        )

        // Practice rounds 0, 1 and 2 run at 180, 180 and 360, and scored trials start at 500 with
        // 3 objects.
        practice1speed = 180
        practice2speed = 180
        practice3speed = 360
        currentSpeed = 500
        _trial = Trial.TRIAL1
        numberObjects = 3
        cumulativeScore = 0
        cumulativePossible = 0
        maxObjsTested = 0

        mov.setAnimateListener(object : MultiObjectSurfaceView2.AnimateListener {
            override fun onAnimateFinished() {}
        })
        // Returning false leaves the touch unconsumed, so mov still receives it through its own
        // touch handling.
        mov.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                taskListener?.playSound(R.raw.glasshit)
                if (displayType.is4K()) {
                    fadeInView(inputButton, 1000L)
                }
                else {
                    inputButton.visibility = View.VISIBLE
                }
            }
            false
        }
    }

    override fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View {
        // Blocks the calling thread until the tutorial video lookup returns; a missing video
        // yields a null path.
        return runBlocking {
            TutorialView(
                context,
                tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.MULTIPLE_OBJECT_TRACKING.id.toLong())?.absolutePath,
                callback = { backClicked ->
                    if (backClicked) {
                        onBackClicked()
                    } else {
                        onStartClicked()
                    }
                })
        }
    }


    /**
     * Records wall-clock start for the elapsed time reported at END; the returned value is always
     * 0.
     */
    override fun startTimer() : Long{
        startTime = System.currentTimeMillis()
        return 0L
    }

    override fun resetView() {
        practiceSlideCount = -1
    }

    /**
     * Calls one to three run practice rounds 0 to 2 and return false; the fourth call resets the
     * count to -1, hides mov, reports practiceDone and returns true.
     */
    override fun advancePractice() : Boolean {
        practiceSlideCount++
        mov.setRed()
        mov.animateHome()

        // The object count is applied 400 ms later, after animateHome has been started.
        taskListener?.postDelayedToHandler({ mov.setNumObjects(numberObjects) }, 400)

        // Only the first round makes mov visible; later rounds find it already visible.
        if (practiceSlideCount == 0 && taskListener != null) {
            taskListener?.postDelayedToHandler({
                mov.visibility = View.VISIBLE
                mov.invalidate()
            }, 200)

            // mov turns black at 2500 ms, and motion starts with a beep 100 ms after that, about
            // 2.6 s after the call.
            taskListener?.postDelayedToHandler({
                mov.setBlack()

                taskListener?.postDelayedToHandler({
                    mov.setSpeed(practice1speed!!)
                    taskListener?.playSound(R.raw.beep)
                    mov.setStartTime()
                }, 100)
            }, 2500)
        }
        else if (practiceSlideCount == 1 && taskListener != null) {
            taskListener?.postDelayedToHandler({
                mov.setBlack()
                mov.invalidate()
                taskListener?.postDelayedToHandler({
                    mov.setSpeed(practice2speed!!)
                    taskListener?.playSound(R.raw.beep)
                    mov.setStartTime()
                }, 100)
            }, 2500)
        }
        else if (practiceSlideCount == 2 && taskListener != null) {
            taskListener?.postDelayedToHandler({
                mov.setBlack()
                mov.invalidate()
                taskListener?.postDelayedToHandler({
                    mov.setSpeed(practice3speed!!)
                    taskListener?.playSound(R.raw.beep)
                    mov.setStartTime()
                }, 100)
            }, 2500)
        }
        else {
            practiceSlideCount = -1
            mov.visibility = View.INVISIBLE
            mov.animateHome()
            taskListener?.practiceDone()
            return true
        }
        return false
    }

    /**
     * Same timing as a practice round but at currentSpeed; it always returns false because the end
     * of testing is handled in processSelection.
     */
    override fun advanceTask(): Boolean {
        mov.visibility = View.VISIBLE
        mov.setRed()
        mov.animateHome()
        taskListener?.postDelayedToHandler({ mov.setNumObjects(numberObjects) }, 400)

        taskListener?.postDelayedToHandler({
            mov.setBlack()
            mov.invalidate()
            taskListener?.postDelayedToHandler({
                mov.setSpeed(currentSpeed!!)
                taskListener?.playSound(R.raw.beep)
                reversals = mov.setStartTime()
            }, 100)
        }, 2500)

        return false
    }

    private fun processSelection() {
        // Hidden on the UI thread because the click handler and advancePractice may run from
        // posted callbacks.
        taskListener?.runOnUiThread { inputButton.visibility = View.INVISIBLE }
        if (practiceSlideCount != -1) {
            advancePractice()
            return
        }

        val green = mov.getCorrectCircles()
        val red = mov.getRedCircles()
        // Correct only when the two lists are equal.
        val correct = green == red

        run {
            val r = TaskFragment.TouchData()
            // Encodes objects and speed as, for example, "3:500", followed directly by reversals.
            r.displayState = "$numberObjects:$currentSpeed$reversals"
            r.beginX = 0
            r.beginY = 0
            r.endX = r.beginX
            r.endY = r.beginY
            r.input = red.toString()
            r.isCorrect = correct
            r.timeDispToSwipe = 0L
            createNewInputForTouchTask(r)
        }

        Log.i("MOT", "${_trial!!.name} @ $currentSpeed")

        // only keep track of those >= 5
        if (_trial!!.ordinal >= 5) {
            cumulativePossible += numberObjects * numberObjects
            cumulativeScore += (green.size - countOdds(red)) * numberObjects
            Log.i("MOT", "$cumulativeScore $cumulativePossible")
            maxObjsTested = Math.max(maxObjsTested, numberObjects)
        }

        // The next trial is chosen only after the current one is scored, and the branches below
        // test the new trial.
        _trial = _trial!!.next()
        // Moving into TRIAL2 to TRIAL5 keeps 3 objects, with speed adapted from the count of odd
        // red entries.
        if (_trial!!.ordinal < 5) {
            numberObjects = 3
            currentSpeed = findNewSpeed(
                    _trial!!, 3 - countOdds(red), currentSpeed!!
            )
        } else if (_trial!!.ordinal == 5) {
            numberObjects = 4
            // Entering TRIAL6 raises the count to 4 and scales speed by 4/5 with integer division;
            // 660 becomes 528.
            currentSpeed = (findNewSpeed(_trial!!, 3 - countOdds(red), currentSpeed!!) * 4) / 5
        } else {
            // From TRIAL7 on, speed stays fixed and the count goes up by one on a correct answer
            // or down by one, with a floor of 2.
            if (correct) {
                numberObjects += 1
            } else {
                numberObjects = Math.max(numberObjects - 1, 2)
            }
        }

        if (_trial != Trial.END) {
            advanceTask()
        } else {
            // For example, a score of 60 out of 80 gives percent 0.75; with maxObjsTested 6 that
            // gives maxLevel 4.5, and at speed 400 the threshold is 1800.
            val stopTime = System.currentTimeMillis()
            val delta = (stopTime - startTime!!)
            // cumulativePossible is positive here, since five counted trials each add n*n with n
            // at least 2.
            val percent = cumulativeScore * 1.0 / cumulativePossible
            val maxLevel = maxObjsTested * percent
            val threshold = currentSpeed!! * maxLevel

            // Records elapsed milliseconds, percent, maxObjsTested, threshold and final speed; the
            // remaining fields are null or DeferredId.None.
            val r = ActivityResultMultipleObjectTracking(null, ActivityType.MULTIPLE_OBJECT_TRACKING.id,
                DeferredId.None, DeferredId.None, null, null,
                null, null, null, null,
                        delta.toInt(),percent, maxObjsTested * 1.0, threshold, currentSpeed!!*1.0,
                null, null, null, null)
            recordActivityResult(r)

            taskListener?.testingDone()
        }
    }

    /**
     * t is the trial being entered, and the step is 50 minus 5 per ordinal above 1. Entering
     * TRIAL2 from 500 gives 600 with all 3 correct and 400 with 1 correct; entering TRIAL5, the
     * step is 35.
     */
    private fun findNewSpeed(t: Trial?, correct: Int, oldSpeed: Int): Int {
        val deltaBase = (t!!.ordinal - 1) * 5
        var newSpeed = oldSpeed
        if (correct == 3) newSpeed += (50 - deltaBase) * 2L.toInt() else newSpeed -= (50 - deltaBase) * (3 - correct).toLong().toInt()
        // Speed never drops below 80 however many misses accumulate.
        newSpeed = Math.max(newSpeed, 80)

        Log.i("MOT", "old speed = $oldSpeed  > $newSpeed, c = $correct")
        return newSpeed
    }

    private fun countOdds(list: ArrayList<Int>): Int {
        // Counts entries with odd value; an empty list gives 0.
        return list.count { it % 2 == 1 }
    }


    override fun tierDown() {}

    companion object {
        const val ROTATE_TIME = 5000
        /**
         * Cached once so Trial.next does not allocate a new array on each call.
         */
        private val vals = Trial.values()
    }

}
