/*
 * Runs a perception-span test. After a 1.5-second pause, a pattern of circle indices from
 * circleLevels flashes on the PerceptionSpanView for 100 ms. The user taps where the circles were,
 * and the input button, which appears after the first tap, sends the taps to processSelection.
 * advancePractice runs two fixed practice trials, and practiceSlideCount == -1 is how
 * processSelection tells that a tap set belongs to the scored test. In the test, currentStep.level
 * picks the pattern size. A pass moves the level through nextStaircaseLevel and adds to score; a
 * first miss repeats the level; a second miss in a row, or a pass at level 10, ends the test and
 * records the score and the time since startTimer.
 */
package com.dalvirel.activityframework.task.ps

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.dalvirel.baseframework.model.activityresult.ActivityResultPerceptionSpan
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject
import java.util.Random

class PerceptionSpanTask(context: Context): AbstractTask(context) {

    /**
     * Injected through Koin and used only to look up the tutorial video file.
     */
    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()

    /**
     * The when covers every DisplayType. The chosen layout is inflated into taskView and again
     * into the fifth slide of both countdown lists.
     */
    private val layoutRes = when(displayType) {
        DisplayType.DISPLAY_1K -> R.layout.task6_perception_span_1k
        DisplayType.DISPLAY_4K_STANDARD -> R.layout.task6_perception_span_4k
        DisplayType.DISPLAY_4K_32_INCH -> R.layout.task6_perception_span_4k_32in
    }
    private val taskView = LayoutInflater.from(context).inflate(layoutRes, null) as RelativeLayout
    private val psv = taskView.findViewById(R.id.perception_span_image) as PerceptionSpanView
    private val inputButton = taskView.findViewById(R.id.input_button) as KHCustomTextView
    private val centerDot = taskView.findViewById(R.id.center_dot) as ImageView
    /**
     * Only 4K layouts are searched for a slider. On 1K it stays null, so every slider?. call below
     * does nothing.
     */
    private val slider = if(displayType.is4K()) taskView.findViewById(R.id.slider) as Slider? else null

    override fun getTutorialView(
        onBackClicked: () -> Unit,
        onStartClicked: () -> Unit
    ): View {
        // runBlocking holds the calling thread until the view model returns. absolutePath.let,
        // rather than ?.let, means a missing video still builds a TutorialView, with a null path.
        // The callback's true value means back and false means start.
        return runBlocking {
            tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.PERCEPTION_SPAN.id.toLong())?.absolutePath.let {
                TutorialView(context, it, { pressedBack ->
                    if (pressedBack) onBackClicked() else onStartClicked()
                })
            }
        }
    }

    override fun getInstructionSound() = R.raw.perception_span_p1
    override fun getInstructionSound2() = R.raw.perception_span_p2
    override fun getPreTaskDoubleTap() = R.layout.task6_perception_span_pretaskdoubletap
    override fun getCompletedLayout() = R.layout.task6_perception_span_completed
    override fun getTaskIntroLayout() = R.layout.task6_perception_span_intro
    override fun requiresBigScreenViaHdmi() = false

    /**
     * nextInt(4) yields 0..3, one of the four patterns stored per level.
     */
    private val rand = Random()
    /**
     * Holds the level, 0..10, used directly as the index into circleLevels. Non-null after
     * resetTask, which init calls.
     */
    private var currentStep: Staircase? = null
    /**
     * Stays -1 outside practice. advancePractice raises it to 0 and then 1 for the two practice
     * trials and sets it back to -1 when practice ends.
     */
    private var practiceSlideCount = -1

    /**
     * Set when a pattern is flashed. processSelection subtracts it to get the response time for
     * that trial.
     */
    private var exposureStart: Long? = null
    /**
     * Set by startTimer. The final result's duration is measured from it.
     */
    private var startTime: Long? = null
    private var pattern: Int? = null
    /**
     * The circle indices flashed in the current trial, compared with the user's taps.
     */
    private var currentCircles: Array<Int>? = null
    /**
     * Running sum of per-trial points, each being pattern size minus incorrectCircles.
     */
    private var score: Int? = null
    /**
     * True after one miss with no pass since. A second miss while it is true ends the test.
     */
    private var alreadyIncorrect: Boolean? = null
    private var testingDone = false
    /**
     * Points from the first of two misses in a row. The final miss adds whichever of this and its
     * own points is larger.
     */
    private var terminalScore: Int? = null
    private val level0Circles: Array<Array<Int>>
    private val level1Circles: Array<Array<Int>>
    private val level2Circles: Array<Array<Int>>
    private val level3Circles: Array<Array<Int>>
    private val level4Circles: Array<Array<Int>>
    private val level5Circles: Array<Array<Int>>
    private val level6Circles: Array<Array<Int>>
    private val level7Circles: Array<Array<Int>>
    private val level8Circles: Array<Array<Int>>
    private val level9Circles: Array<Array<Int>>
    private val level10Circles: Array<Array<Int>>
    private val circleLevels: Array<Array<Array<Int>>>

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

    init {
        // Each level has four patterns of equal size. The sizes by level 0..10 are 2, 3, 3, 4, 5,
        // 6, 7, 7, 8, 9, 10.
        level0Circles = arrayOf(
                arrayOf(0, 2),
                arrayOf(1, 3),
                arrayOf(2, 4),
                arrayOf(3, 5))
        level1Circles = arrayOf(
                arrayOf(1, 3, 4),
                arrayOf(0, 2, 3),
                arrayOf(1, 4, 5),
                arrayOf(0, 2, 5))
        level2Circles = arrayOf(
                arrayOf(2, 9, 11),
                arrayOf(3, 8, 11),
                arrayOf(0, 7, 10),
                arrayOf(5, 8, 10))
        level3Circles = arrayOf(
                arrayOf(1, 4, 6, 8),
                arrayOf(0, 2, 9, 11),
                arrayOf(0, 3, 7, 10),
                arrayOf(2, 4, 6, 9))
        level4Circles = arrayOf(
                arrayOf(3, 5, 6, 8, 10),
                arrayOf(3, 4, 6, 8, 11),
                arrayOf(2, 5, 7, 9, 10),
                arrayOf(3, 5, 7, 8, 10))
        level5Circles = arrayOf(
                arrayOf(1, 3, 4, 6, 8, 17),
                arrayOf(1, 2, 5, 10, 13, 15),
                arrayOf(0, 1, 4, 9, 11, 14),
                arrayOf(2, 3, 5, 7, 12, 16))
        level6Circles = arrayOf(
                arrayOf(0, 2, 5, 9, 10, 13, 14),
                arrayOf(1, 4, 5, 8, 12, 13, 16),
                arrayOf(1, 2, 5, 6, 8, 9, 10),
                arrayOf(0, 3, 4, 7, 11, 15, 16))
        level7Circles = arrayOf(
                arrayOf(0, 3, 14, 16, 17, 19, 23),
                arrayOf(3, 5, 12, 13, 14, 20, 22),
                arrayOf(2, 4, 11, 13, 14, 18, 21),
                arrayOf(0, 3, 13, 14, 17, 20, 23))
        level8Circles = arrayOf(
                arrayOf(2, 5, 13, 14, 16, 18, 21, 22),
                arrayOf(0, 2, 12, 14, 16, 19, 21, 23),
                arrayOf(1, 4, 12, 14, 17, 18, 20, 21),
                arrayOf(0, 3, 13, 15, 17, 20, 22, 23))
        level9Circles = arrayOf(
                arrayOf(2, 5, 12, 14, 16, 17, 18, 19, 21),
                arrayOf(0, 3, 12, 13, 14, 15, 20, 22, 23),
                arrayOf(1, 5, 12, 14, 16, 17, 18, 20, 21),
                arrayOf(0, 3, 13, 15, 16, 17, 19, 20, 23))
        level10Circles = arrayOf(
                arrayOf(1, 5, 8, 12, 13, 16, 18, 21, 24, 26),
                arrayOf(3, 5, 6, 7, 15, 17, 20, 22, 25, 28),
                arrayOf(0, 2, 9, 13, 14, 17, 19, 22, 24, 28),
                arrayOf(2, 4, 11, 13, 14, 16, 18, 21, 27, 29))

        // The position in this array is the staircase level, so circleLevels[level][pattern] gives
        // the circles to draw.
        circleLevels = arrayOf(
                level0Circles,
                level1Circles,
                level2Circles,
                level3Circles,
                level4Circles,
                level5Circles,
                level6Circles,
                level7Circles,
                level8Circles,
                level9Circles,
                level10Circles
        )

        // Each countdown list shows 3, 2, 1 and go with a beep, then a freshly inflated copy of
        // the task layout, then the live taskView.
        preTaskSlide1 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.task6_perception_span_pretaskslide_last), 50, 100, R.raw.sweep)
        preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite), 400, 800, R.raw.beepreverb)
        preTaskPracticeCountdownSlide5 = PreTaskSlideContainer(PreTaskSlideView(context, layoutRes), 100, 400, 0)
        preTaskPracticeCountdownSlide6 = PreTaskSlideContainer(taskView, -1, 1, 0)
        // The test countdown uses its own container instances with the same content as the
        // practice list.
        preTaskCountdownSlide1 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide2 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide3 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide4 = PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite), 400, 800, R.raw.beepreverb)
        preTaskCountdownSlide5 = PreTaskSlideContainer(PreTaskSlideView(context, layoutRes), 100, 400, 0)
        preTaskCountdownSlide6 = PreTaskSlideContainer(taskView, -1, 1, 0)

        // On a target tap, plays a sound and shows the submit button. It fades in over 1000 ms on
        // 4K and appears at once on 1K. processSelection hides it again.
        psv.setPSListener(object : PerceptionSpanView.PSListener {
            override fun targetTapped() {
                taskListener?.playSound(R.raw.glasshit)
                if(displayType.is4K()) {
                    fadeInView(inputButton, 1000)
                } else {
                    inputButton.visibility = View.VISIBLE
                }
            }
        })

        inputButton.setOnClickListener {
            processSelection()
        }

        // resetTask needs rand, circleLevels and the slide containers. All of them are set earlier
        // in declaration order or in this block before this call.
        resetTask()
        initSliderLogic()
    }

    /**
     * Once taskView has a height, the saved height is applied to the slider, which in turn moves
     * psv. Only moves made by the user are saved back.
     */
    private fun initSliderLogic() {
        visibilizeWhenHeightReady(taskView, arrayOf(psv, centerDot, slider)) { _ ->
            getAdjustableHeight(100f).let {
                slider?.setRelativePosition(it)
            }
        }
        // The top margin is interpolated between 0 and the margin that centres psv vertically. For
        // example, a 2160 px taskView and a 1000 px psv give a maximum of 580 px.
        slider?.onSliderPositionChanged = { relativeHeight, fromUser ->
            if (fromUser)
                saveAdjustableHeight(relativeHeight)
            val lp = psv.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = MathUtil.interpolateByPercent(
                    0f,
                    (taskView.height/2 - psv.height/2).toFloat(),
                    relativeHeight
            ).toInt()
            psv.layoutParams = lp
            psv.invalidate()
        }
    }

    private fun processSelection() {
        taskListener?.playSound(R.raw.boomhit2)
        inputButton.visibility = View.GONE
        // -1 means a scored trial; any other value means the taps belong to a practice trial, so
        // the flow only moves on.
        if (practiceSlideCount == -1) {
            val input = java.util.ArrayList<Int>()
            input.addAll(currentCircles!!.toList())
            var displayState = ""
            var setInput = ""
            for (s in psv.blackCircles)
                setInput += "$s,"
            var correctCircles = 0
            // Starts by counting extra taps beyond the pattern size as wrong. For example, 3 taps
            // on a 2-circle pattern start this at 1.
            var incorrectCircles = maxOf(psv.blackCircles.size - input.size, 0)

            // Each flashed circle that was not tapped adds one more wrong.
            for (s in input) {
                displayState += "$s,"
                if (psv.blackCircles.contains(s).not())
                    incorrectCircles++
            }

            for (s in psv.blackCircles) {
                if (input.contains(s)) correctCircles++
            }

            // Levels 0..2 need an exact match. For pattern {0,2}, taps {0,2} give 2-0 == 2, but
            // taps {0,2,3} give 2-1 != 2. From level 3 up, 75% is enough: on a 4-circle pattern,
            // one miss gives 3/4 and passes, while two misses give 2/4 and fail.
            val correct = if (currentStep!!.level < 3)
                correctCircles - incorrectCircles == input.size
            else
                (input.size - incorrectCircles) * 1.0 / input.size >= 0.75

            // Coordinates stay zero because the trial is judged from circle indices. displayState
            // holds the flashed circles and input holds the taps, both as comma-joined lists.
            val touchdata = TaskFragment.TouchData()
            touchdata.displayState = displayState
            touchdata.beginX = 0
            touchdata.beginY = 0
            touchdata.endX = touchdata.beginX
            touchdata.endY = touchdata.beginY
            touchdata.input = setInput
            touchdata.isCorrect = correct
            touchdata.timeDispToSwipe = System.currentTimeMillis() - exposureStart!!
            createNewInputForTouchTask(touchdata)

            // A pass below the top level moves the staircase. The 0 and 10 passed here are the
            // first and last indices of circleLevels.
            if (correct && currentStep!!.level != 10) {
                alreadyIncorrect = false
                testingDone = false
                currentStep = nextStaircaseLevel(true, 0, 10, currentStep!!.level, Ladder.QUARTER)
                score = score!! + input.size - incorrectCircles
            } else if (correct && currentStep!!.level == 10) {
                alreadyIncorrect = false
                testingDone = true
                score = score!! + input.size - incorrectCircles
            } else if (!correct && alreadyIncorrect!!) {
                testingDone = true
                score = if (terminalScore!! > input.size - incorrectCircles) score!! + terminalScore!!
                else score!! + input.size - incorrectCircles
            } else if (!correct) {
                alreadyIncorrect = true
                testingDone = false
                terminalScore = input.size - incorrectCircles
            }

            // Only a finished test records a result and notifies the listener; otherwise the next
            // trial is scheduled.
            if (testingDone) {
                val time = System.currentTimeMillis() - startTime!!
                recordActivityResult(
                        ActivityResultPerceptionSpan(
                                score=score!!.toDouble(),
                                timeDurationMilliseconds = time.toInt()
                        )
                )
                taskListener?.testingDone()
            } else
                advanceTask()
        } else {
            advancePractice()
        }
        psv.invalidate()
    }

    /**
     * The first call moves -1 to 0. Trial 0 flashes circles 0 and 2 on the inner background, and
     * trial 1 flashes 2, 9 and 11 on the mid background. The third call ends practice and returns
     * true.
     */
    override fun advancePractice(): Boolean {
        practiceSlideCount++
        psv.setAllowTouch(false)
        psv.clearBlackCircles()
        centerDot.visibility = View.VISIBLE

        when (practiceSlideCount) {
            0 -> {
                // The pattern appears after 1500 ms and is wiped 100 ms later.
                taskListener?.postDelayedToHandler(Runnable {
                    psv.setBackgroundLevel(BGLevel.INNER)
                    psv.drawBlackCircle(0)
                    psv.drawBlackCircle(2)
                    centerDot.visibility = View.INVISIBLE
                    psv.invalidate()
                    taskListener?.playSound(R.raw.beep)

                    taskListener?.postDelayedToHandler(Runnable {
                        psv.clearBlackCircles()
                        psv.setAllowTouch(true)
                        psv.invalidate()
                    }, 100)
                }, 1500)
            }
            1 -> {
                psv.setBackgroundLevel(BGLevel.MID)
                psv.invalidate()

                taskListener?.postDelayedToHandler(Runnable {
                    psv.drawBlackCircle(2)
                    psv.drawBlackCircle(9)
                    psv.drawBlackCircle(11)
                    centerDot.visibility = View.INVISIBLE
                    taskListener?.playSound(R.raw.beep)
                    psv.invalidate()

                    taskListener?.postDelayedToHandler(Runnable {
                        psv.clearBlackCircles()
                        psv.setAllowTouch(true)
                        psv.invalidate()
                    }, 100)
                },1500)
            }
            else -> {
                // Restores the inner background and the -1 marker so the next processSelection is
                // scored.
                psv.setBackgroundLevel(BGLevel.INNER)
                practiceSlideCount = -1
                taskListener?.practiceDone()
                return true
            }
        }
        return false
    }

    /**
     * Picks the background from the level: 0..1 inner, 2..6 mid, 7..10 outer. It then flashes a
     * random pattern of that level after 1500 ms and clears it 100 ms later.
     */
    override fun advanceTask():Boolean {
        psv.setAllowTouch(false)
        psv.clearBlackCircles()
        centerDot.visibility = View.VISIBLE
        if(currentStep!!.level < 2) {
            psv.setBackgroundLevel(BGLevel.INNER)
            psv.invalidate()
        } else if(currentStep!!.level < 7) {
            psv.setBackgroundLevel(BGLevel.MID)
            psv.invalidate()
        } else {
            psv.setBackgroundLevel(BGLevel.OUTER)
            psv.invalidate()
        }

        taskListener?.postDelayedToHandler(Runnable {
            // A new random pattern is chosen for each trial, so a repeated level may show a
            // different set.
            pattern = rand.nextInt(4)
            currentCircles = circleLevels[currentStep!!.level][pattern!!]

            centerDot.visibility = View.INVISIBLE
            for (s in currentCircles!!)
                psv.drawBlackCircle(s)

            taskListener?.playSound(R.raw.beep)
            psv.invalidate()
            // Taken after drawing, so response time runs from when the pattern appears.
            exposureStart = System.currentTimeMillis()

            taskListener?.postDelayedToHandler(Runnable {
                psv.clearBlackCircles()
                psv.setAllowTouch(true)
                psv.invalidate()
            }, 100)

        }, 1500)

        return false
    }

    /**
     * Records the start of the scored run for the duration in the result. The returned 0 carries
     * no time.
     */
    override fun startTimer(): Long {
        startTime = System.currentTimeMillis()
        return 0
    }

    override fun resetView() {
        // Looks psv up again into a local variable of the same name as the field, then shows an
        // empty inner background.
        val psv = taskView.findViewById(R.id.perception_span_image) as PerceptionSpanView
        psv.setBackgroundLevel(BGLevel.INNER)
        psv.clearBlackCircles()
        psv.invalidate()
    }

    /**
     * Rebuilds the three slide lists and puts the run back at level 0 with score 0, hidden input
     * and no practice in progress.
     */
    override fun resetTask() {
        preTaskSlides = arrayListOf(preTaskSlide1)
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

        currentStep = Staircase()
        currentStep!!.level = 0
        // The ladder is set to FULL here, but processSelection passes Ladder.QUARTER to
        // nextStaircaseLevel itself.
        currentStep!!.ladder = Ladder.FULL

        // Chooses an initial pattern. advanceTask picks again before each flash.
        pattern = rand.nextInt(4)
        currentCircles = circleLevels[currentStep!!.level][pattern!!]
        practiceSlideCount = -1

        inputButton.visibility = View.GONE
        score = 0
        alreadyIncorrect = false
        psv?.setBackgroundLevel(BGLevel.INNER)
    }

    override fun tierDown() {
        //NOOP
    }
}
