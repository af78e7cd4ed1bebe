/*
 * Runs a timed visual task: one image from four corner slots is shown, turned to one of four
 * angles, and the swipe that matches the angle is stored as the expected answer. How long the
 * image stays up shrinks with the staircase level, as 500 - 25 × level ms. resetTask builds the
 * slide lists and puts the staircase at level 0. advancePractice loops three scripted demos and
 * then one random trial. advanceTask starts a clock on its first call; on each later call it
 * grades the latest swipe, moves the staircase, and either records the result or shows the next
 * image.
 */
package com.dalvirel.activityframework.task.tc

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.constant.RemoteGesture
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.PreTaskSlideView
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultTargetCapture
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.inject

class TargetCaptureTask(context: Context) : AbstractTask(context) {
    /**
     * Upper bound handed to both nextStaircaseLevel and finishStaircase, with 0 as the lower
     * bound.
     */
    private val STEPS_UNTIL_FINISH = 18
    /**
     * Display time in ms is this minus DURATION_DIFFERENTIAL_MS times the level, e.g. level 4
     * gives 500 - 100 = 400 ms and level 18 gives 50 ms.
     */
    private val DURATION_LOWER_BOUND_MS = 500
    private val DURATION_DIFFERENTIAL_MS = 25

    /**
     * Both position and rotation are drawn from 0..3 for every trial and select the corner slot
     * and the angle.
     */
    private var position: Int? = null
    private var rotation: Int? = null
    /**
     * 0 means the clock has not started; advanceTask sets it to 1 as a marker on its first call
     * and later overwrites it with the elapsed ms.
     */
    private var taskDuration: Long = 0
    private var startTime: Long = 0
    private var currentStep: Staircase? = null
    private val rand = Random()
    /**
     * Must be declared before taskView and the countdown slides, because Kotlin runs property
     * initializers in order and those read this value.
     */
    private val layout_2 =
        if (is4kDisplay) R.layout.task5_target_capture_4k else R.layout.task5_target_capture_1k
    private val tutorialView = R.layout.tutorial_view
    /**
     * Swipe name followed by a corner label that setPosition appends, shown through
     * getDisplayState.
     */
    private var direction: String? = null

    //Views
    private val taskView: RelativeLayout =
        LayoutInflater.from(context).inflate(layout_2, null) as RelativeLayout
    /**
     * These corner views are looked up once in taskView, which is the same instance used as the
     * last slide of both countdowns, so visibility changes made here are what the user sees.
     */
    private val containerCircleLeftTop =
        taskView.findViewById<ImageView>(R.id.target_capture_ring_lefttop)
    private val containerCircleLeftBottom =
        taskView.findViewById<ImageView>(R.id.target_capture_ring_leftbottom)
    private val containerCircleRightTop =
        taskView.findViewById<ImageView>(R.id.target_capture_ring_righttop)
    private val containerCircleRightBottom =
        taskView.findViewById<ImageView>(R.id.target_capture_ring_rightbottom)
    private val landoltLeftTop =
        taskView.findViewById<ImageView>(R.id.target_capture_landolt_lefttop)
    private val landoltLeftBottom =
        taskView.findViewById<ImageView>(R.id.target_capture_landolt_leftbottom)
    private val landoltRightTop = taskView.findViewById<ImageView>(R.id.target_capture_landolt_righttop)
    private val landoltRightBottom =
        taskView.findViewById<ImageView>(R.id.target_capture_landolt_rightbottom)
    private val centerDot = taskView.findViewById<ImageView>(R.id.center_dot)

    private val preTaskPostStartSlide1 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.task_eye_level_line), 50, 100, 0)

    private val preTaskSlide1 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.task5_target_capture_pretaskslide_last),
            50, 100, R.raw.sweep)

    private val preTaskPracticeCountdownSlide1 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskPracticeCountdownSlide2 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskPracticeCountdownSlide3 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskPracticeCountdownSlide4 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite),
            400, 800, R.raw.beepreverb)

    /**
     * Inflates its own fresh copy of layout_2, so this slide shows the layout as defined rather
     * than the live taskView state.
     */
    private val preTaskPracticeCountdownSlide5 =
        PreTaskSlideContainer(PreTaskSlideView(context, layout_2), 100, 1500, 0)

    /**
     * Uses the live taskView, so practice trials draw onto the same views as the scored run.
     */
    private val preTaskPracticeCountdownSlide6 =
        PreTaskSlideContainer(taskView, -1, 1, 0)

    private val preTaskCountdownSlide1 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskCountdownSlide2 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskCountdownSlide3 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskCountdownSlide4 =
        PreTaskSlideContainer(PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite),
            400, 800, R.raw.beepreverb)

    private val preTaskCountdownSlide5 =
        PreTaskSlideContainer(PreTaskSlideView(context, layout_2), 100, 1500, 0)

    private val preTaskCountdownSlide6 =
        PreTaskSlideContainer(taskView, -1, 1, 0)

    /**
     * Re-applied by every resetTask call, so each run starts on this ladder at level 0.
     */
    private val startLadder = Ladder.FULL

    /**
     * Runs before the injected view model declared at the bottom of the class, so resetTask must
     * not touch that property.
     */
    init {
        resetTask()
    }

    override fun getPreTaskDoubleTap(): Int
        = R.layout.task5_target_capture_pretaskdoubletap

    override fun getCompletedLayout(): Int
        = R.layout.task5_target_capture_completed

    override fun getInstructionSound(): Int
        = R.raw.target_capture_p1

    override fun getInstructionSound2(): Int
        = R.raw.target_capture_p2

    override fun getTaskIntroLayout(): Int
        = R.layout.task5_target_capture_intro

    /**
     * Always reports a single trial.
     */
    override fun getTrial(): Int
        = 1

    /**
     * The sequence number is the count of swipes recorded so far.
     */
    override fun getSequence(): Int
        = recordedTaskResponses.size

    /**
     * Produces "SC:<level>:<ladder> <direction>"; currentStep is non-null here because init
     * already ran resetTask.
     */
    override fun getDisplayState(): String
        {
            val sb = StringBuilder()
            sb.append("SC:")
                .append(currentStep!!.level)
                .append(":")
                .append(currentStep!!.ladder)
                .append(" ")
                .append(direction)
            return sb.toString()
        }

    /**
     * Rebuilds the slide lists from the same container instances and puts the staircase back at
     * level 0 with the timer cleared.
     */
    override fun resetTask() {
        postStartSlides = arrayListOf(preTaskPostStartSlide1)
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
        currentStep!!.ladder = startLadder
        currentStep!!.level = 0
        taskDuration = 0
        tweenerWait = 1500
    }

    /**
     * runBlocking holds the calling thread until the view model answers; if no file comes back,
     * TutorialView gets a null path.
     */
    override fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View {
        val tutorialVideoFileName = runBlocking {
            val file = tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.TARGET_CAPTURE.id.toLong())
            file?.absolutePath
        }
        // The callback flag picks the action: true goes back, false starts the task.
        return TutorialView(context, tutorialVideoFileName, { if (it) { onBackClicked() } else { onStartClicked() } })
    }

    /**
     * Starts at -1 so the first increment gives 0, which is the first scripted demo.
     */
    private var practiceSlideCount = -1
    override fun advancePractice(): Boolean {
        practiceSlideCount++
        when (practiceSlideCount) {
            // Demo: the top-left image shows at its current angle, its ring goes 50 ms later, and
            // the image itself 500 ms after that.
            0 -> {
                landoltLeftTop.visibility = View.VISIBLE
                centerDot.visibility = View.INVISIBLE
                taskListener?.postDelayedToHandler({
                    containerCircleLeftTop.visibility = View.INVISIBLE
                    taskListener?.postDelayedToHandler({
                        landoltLeftTop.visibility = View.INVISIBLE
                    }, 500)
                }, 50)
            }
            1 -> {
                centerDot.visibility = View.INVISIBLE
                landoltRightBottom.visibility = View.VISIBLE
                // 270 degrees is rotation value 3, which maps to SWIPE_UP in the random branch
                // below.
                landoltRightBottom.rotation = 270f
                taskListener?.postDelayedToHandler({
                    containerCircleRightBottom.visibility = View.INVISIBLE
                    taskListener?.postDelayedToHandler({
                        landoltRightBottom.visibility = View.INVISIBLE
                    }, 500)
                }, 50)
            }
            2 -> {
                centerDot.visibility = View.INVISIBLE
                landoltLeftBottom.visibility = View.VISIBLE
                // 90 degrees is rotation value 1, which maps to SWIPE_DOWN in the random branch
                // below.
                landoltLeftBottom.rotation = 90f
                taskListener?.postDelayedToHandler({
                    containerCircleLeftBottom.visibility = View.INVISIBLE
                    taskListener?.postDelayedToHandler({
                        landoltLeftBottom.visibility = View.INVISIBLE
                    }, 500)
                }, 50)
            }
            else -> {
                // Mapping of angle to swipe is 0 → right, 1 → down, 2 → left, 3 → up, matching
                // setLandoltRotation's 90 × rot degrees; e.g. rot 2 turns the image 180° and
                // expects SWIPE_LEFT.
                rotation = rand.nextInt(4)
                position = rand.nextInt(4)
                when (rotation) {
                    1 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                        direction = RemoteGesture.SWIPE_DOWN.toString()
                    }
                    2 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                        direction = RemoteGesture.SWIPE_LEFT.toString()
                    }
                    3 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                        direction = RemoteGesture.SWIPE_UP.toString()
                    }
                    0 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                        direction = RemoteGesture.SWIPE_RIGHT.toString()
                    }
                }
                // direction is set before setPosition because that method appends the corner label
                // to it.
                setLandoltRotation(rotation!!)
                setPosition(position!!)
                // Resets the counter so the next call replays the three demos before another
                // random trial; only this branch returns true.
                practiceSlideCount = -1
                return true
            }
        }
        return false
    }

    override fun advanceTask(): Boolean {
        // The first call only starts the clock and falls through; later calls measure elapsed time
        // from startTime.
        if (taskDuration == 0L) {
            startTime = System.currentTimeMillis()
            taskDuration = 1
        } else {
            taskDuration = System.currentTimeMillis() - startTime
        }
        // Without both an expected and a recorded swipe there is nothing to grade, so the else
        // branch only clears the screen with a beep and adds no new trial.
        if (expectedTaskResponses.isNotEmpty() && recordedTaskResponses.isNotEmpty()) {
            // Only the latest expected and latest recorded swipes are compared, so both lists must
            // grow in step.
            val exp = expectedTaskResponses[expectedTaskResponses.size - 1]
            val rec = recordedTaskResponses[recordedTaskResponses.size - 1]
            Log.i("STEP", "exp, rec = ${exp.name}, ${rec.name}")
            val result = if (exp == rec) true else false
            presentationTime = System.currentTimeMillis()
            // The new level depends on whether the swipe was right and is bounded to
            // 0..STEPS_UNTIL_FINISH.
            currentStep = nextStaircaseLevel(
                result, 0, STEPS_UNTIL_FINISH, currentStep!!.level, currentStep!!.ladder!!
            )
            // -1 means keep going; any other value becomes the threshold, e.g. 10 gives 500 - 250
            // = 250 ms.
            val finishStaircase = finishStaircase(0, STEPS_UNTIL_FINISH)
            if (finishStaircase != -1) {
                recordActivityResult(ActivityResultTargetCapture(
                    speedThreshold = (DURATION_LOWER_BOUND_MS - DURATION_DIFFERENTIAL_MS * finishStaircase).toDouble(),
                    timeDurationMilliseconds = taskDuration.toInt()
                ))
                // Cleared so the next run starts a fresh clock.
                taskDuration = 0
                return true
            } else {
                // The image chosen below appears at once; 50 ms later the dot and rings are
                // hidden, and the image is hidden after the delay computed from the level just
                // updated, e.g. level 6 gives 350 ms.
                taskListener?.postDelayedToHandler({
                    centerDot.visibility = View.INVISIBLE
                    clearContainers()
                    taskListener?.postDelayedToHandler({
                        clearLandolts()
                    }, DURATION_LOWER_BOUND_MS.toLong() - DURATION_DIFFERENTIAL_MS * currentStep!!.level)
                }, 50)
                rotation = rand.nextInt(4)
                position = rand.nextInt(4)
                when (rotation) {
                    1 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                        direction = RemoteGesture.SWIPE_DOWN.toString()
                    }
                    2 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                        direction = RemoteGesture.SWIPE_LEFT.toString()
                    }
                    3 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                        direction = RemoteGesture.SWIPE_UP.toString()
                    }
                    0 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                        direction = RemoteGesture.SWIPE_RIGHT.toString()
                    }
                }
                setLandoltRotation(rotation!!)
                setPosition(position!!)
            }
        } else {
            taskListener?.postDelayedToHandler({
                centerDot.visibility = View.INVISIBLE
                clearContainers()
                taskListener?.playSound(R.raw.beep)
                taskListener?.postDelayedToHandler({
                    clearLandolts()
                }, 500)
            }, 50)
        }
        return false
    }

    /**
     * Hides all eight corner views first so that only the chosen image is left showing.
     */
    private fun setPosition(pos: Int) {
        landoltLeftBottom.visibility = View.INVISIBLE
        landoltRightBottom.visibility = View.INVISIBLE
        landoltLeftTop.visibility = View.INVISIBLE
        landoltRightTop.visibility = View.INVISIBLE
        containerCircleRightBottom.visibility = View.INVISIBLE
        containerCircleLeftTop.visibility = View.INVISIBLE
        containerCircleLeftBottom.visibility = View.INVISIBLE
        containerCircleRightTop.visibility = View.INVISIBLE

        when (pos) {
            // Slot mapping: 0 bottom-left, 1 top-left, 2 bottom-right, any other value top-right.
            0 -> {
                landoltLeftBottom.visibility = View.VISIBLE
                direction = "$direction left_bottom"
            }
            1 -> {
                landoltLeftTop.visibility = View.VISIBLE
                direction = "$direction left_top"
            }
            2 -> {
                landoltRightBottom.visibility = View.VISIBLE
                direction = "$direction right_bottom"
            }
            else -> {
                landoltRightTop.visibility = View.VISIBLE
                direction = "$direction right_top"
            }
        }
        // Overwrites the time set in advanceTask, so timing counts from when the new image is
        // placed.
        presentationTime = System.currentTimeMillis()
    }

    /**
     * Called from the delayed callbacks so that the ring goes away shortly after the image
     * appears.
     */
    private fun clearContainers() {
        containerCircleRightBottom.visibility = View.INVISIBLE
        containerCircleLeftTop.visibility = View.INVISIBLE
        containerCircleLeftBottom.visibility = View.INVISIBLE
        containerCircleRightTop.visibility = View.INVISIBLE
    }

    /**
     * Hides every corner image; it runs when the display delay ends.
     */
    private fun clearLandolts() {
        landoltLeftBottom.visibility = View.INVISIBLE
        landoltRightBottom.visibility = View.INVISIBLE
        landoltLeftTop.visibility = View.INVISIBLE
        landoltRightTop.visibility = View.INVISIBLE
    }

    /**
     * All four images get the same angle, so whichever slot setPosition reveals already faces the
     * right way.
     */
    private fun setLandoltRotation(rot: Int) {
        landoltLeftBottom.rotation = (90 * rot).toFloat()
        landoltRightBottom.rotation = (90 * rot).toFloat()
        landoltLeftTop.rotation = (90 * rot).toFloat()
        landoltRightTop.rotation = (90 * rot).toFloat()
    }

    /**
     * Shows the center dot again; each stimulus hides it.
     */
    override fun resetView() {
        centerDot.visibility = View.VISIBLE
    }

    /**
     * Nothing to release here.
     */
    override fun tierDown() {}

    /**
     * Returns true, so this task asks for a large screen over HDMI.
     */
    override fun requiresBigScreenViaHdmi() = true

    /**
     * Resolved through Koin on first use, which happens in getTutorialView.
     */
    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()
}
