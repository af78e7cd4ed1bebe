/*
 * Runs a three-phase staircase test in which one of four ring images shows a level-specific near
 * image while the other three show the shared far image, and the expected response is the swipe
 * matching that ring's position. The display type picks one config whose level list runs from the
 * largest to the smallest arcSec value, and the staircase level is an index into that list. Each
 * call to advanceTask compares the latest expected and recorded responses, moves the staircase and
 * shows the next ring. When finishStaircase reports a level, that level is stored for the phase
 * and a fresh staircase starts. After the straight-on, left-shoulder and right-shoulder phases,
 * the three stored levels are converted to arcSec and recorded as the result.
 */
package com.dalvirel.activityframework.task.ds

import android.content.Context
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
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthSensitivity
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Holds mutable per-run state (staircase, three phase results, phase number), which resetTask
 * reinitialises; init calls it once.
 */
class DepthSensitivityTask(
    context: Context
) : AbstractTask(context), KoinComponent {
    companion object {
        /**
         * One staircase step: the drawable for the near ring and the arcSec value reported when a
         * phase ends on this step.
         */
        data class LevelConfig(
            val nearImg: Int,
            val arcSec: Double,
        )

        /**
         * One display's layout, its far-ring drawable and its steps, ordered so that index 0 has
         * the largest arcSec.
         */
        data class DepthDisplayConfig(
            val layout: Int,
            val farImg: Int,
            val levels: List<LevelConfig>,
        ) {
            /**
             * Highest valid level index, used as the upper bound for the staircase: 16 levels give
             * 15, and the 11-level 4k list gives 10.
             */
            val maxLevel: Int get() = levels.size - 1
        }

        /**
         * 16 steps from 240 down to 10 arcSec, so maxLevel is 15.
         */
        private val config_1k = DepthDisplayConfig(
            R.layout.task3_depth_perception_1k,
            R.drawable.near_0_1k,
            listOf(
                LevelConfig(R.drawable.near_240_1k, 240.0),
                LevelConfig(R.drawable.near_217_1k, 217.0),
                LevelConfig(R.drawable.near_197_1k, 197.0),
                LevelConfig(R.drawable.near_176_1k, 176.0),
                LevelConfig(R.drawable.near_145_1k, 145.0),
                LevelConfig(R.drawable.near_124_1k, 124.0),
                LevelConfig(R.drawable.near_104_1k, 104.0),
                LevelConfig(R.drawable.near_93_1k, 93.0),
                LevelConfig(R.drawable.near_83_1k, 83.0),
                LevelConfig(R.drawable.near_72_1k, 72.0),
                LevelConfig(R.drawable.near_62_1k, 62.0),
                LevelConfig(R.drawable.near_52_1k, 52.0),
                LevelConfig(R.drawable.near_41_1k, 41.0),
                LevelConfig(R.drawable.near_31_1k, 31.0),
                LevelConfig(R.drawable.near_20_1k, 20.0),
                LevelConfig(R.drawable.near_10_1k, 10.0),
            )
        )
        /**
         * 11 steps from 235 down to 21 arcSec, so maxLevel is 10.
         */
        private val config_4k = DepthDisplayConfig(
            R.layout.task3_depth_perception_4k,
            R.drawable.near_0_4k,
            listOf(
                LevelConfig(R.drawable.near_235_4k, 235.0),
                LevelConfig(R.drawable.near_213_4k, 213.0),
                LevelConfig(R.drawable.near_192_4k, 192.0),
                LevelConfig(R.drawable.near_171_4k, 171.0),
                LevelConfig(R.drawable.near_149_4k, 149.0),
                LevelConfig(R.drawable.near_128_4k, 128.0),
                LevelConfig(R.drawable.near_107_4k, 107.0),
                LevelConfig(R.drawable.near_85_4k, 85.0),
                LevelConfig(R.drawable.near_64_4k, 64.0),
                LevelConfig(R.drawable.near_43_4k, 43.0),
                LevelConfig(R.drawable.near_21_4k, 21.0),
            )
        )
        /**
         * 16 steps from 237 down to 13 arcSec, so maxLevel is 15.
         */
        private val config_4k_32 = DepthDisplayConfig(
            R.layout.task3_depth_perception_4k_32inch,
            R.drawable.near_0_4k_32,
            listOf(
                LevelConfig(R.drawable.near_237_4k_32, 237.0),
                LevelConfig(R.drawable.near_218_4k_32, 218.0),
                LevelConfig(R.drawable.near_187_4k_32, 187.0),
                LevelConfig(R.drawable.near_162_4k_32, 162.0),
                LevelConfig(R.drawable.near_149_4k_32, 149.0),
                LevelConfig(R.drawable.near_137_4k_32, 137.0),
                LevelConfig(R.drawable.near_125_4k_32, 125.0),
                LevelConfig(R.drawable.near_112_4k_32, 112.0),
                LevelConfig(R.drawable.near_100_4k_32, 100.0),
                LevelConfig(R.drawable.near_87_4k_32, 87.0),
                LevelConfig(R.drawable.near_75_4k_32, 75.0),
                LevelConfig(R.drawable.near_62_4k_32, 62.0),
                LevelConfig(R.drawable.near_50_4k_32, 50.0),
                LevelConfig(R.drawable.near_37_4k_32, 37.0),
                LevelConfig(R.drawable.near_25_4k_32, 25.0),
                LevelConfig(R.drawable.near_13_4k_32, 13.0),
            )
        )

    }

    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()

    /**
     * Picks the ring position via nextInt(4), giving 0..3 with equal odds.
     */
    private val rand = Random()
    private var _sequence = 0
    /**
     * -1 means no guided practice ring has been shown in the current practice round;
     * advancePractice pre-increments it to 0, 1 and 2, then puts it back to -1.
     */
    private var practiceSlideCount = -1

    private val startLadder = Ladder.FULL

    /**
     * Start levels for phase 1 and the final reset (b), phase 2 (l) and phase 3 (r); all are 0 and
     * only read, so every staircase opens at the largest arcSec.
     */
    private var bStartLevel = 0
    private var rStartLevel = 0
    private var lStartLevel = 0

    /**
     * -1 means the phase has no result yet; advanceTask treats the first field still at -1 as the
     * running phase. Once set, each holds an index into dc.levels.
     */
    private var straightOn = -1
    private var overLeftShoulder = -1
    private var overRightShoulder = -1

    /**
     * Set by resetTask during init, so the !! reads below rely on init having run.
     */
    private var currentStep: Staircase? = null

    // last gesture expected from the user, reported in the display state
    private var direction: String? = null

    /**
     * Chosen once at construction; every later size, image and arcSec lookup goes through this
     * config.
     */
    private val dc = when(displayType) {
        DisplayType.DISPLAY_1K -> config_1k
        DisplayType.DISPLAY_4K_STANDARD -> config_4k
        DisplayType.DISPLAY_4K_32_INCH -> config_4k_32
    }

    /**
     * Inflated without a parent; it owns the four images that showRing changes, and it is also the
     * last slide of both countdowns.
     */
    private val taskView = LayoutInflater.from(context).inflate(dc.layout, null) as RelativeLayout
    private val imgTop = taskView.findViewById<ImageView>(R.id.depth_perception_image_top)
    private val imgBottom = taskView.findViewById<ImageView>(R.id.depth_perception_image_bottom)
    private val imgLeft = taskView.findViewById<ImageView>(R.id.depth_perception_image_left)
    private val imgRight = taskView.findViewById<ImageView>(R.id.depth_perception_image_right)

    // building the preTaskSlides
    private val postStartSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            R.layout.task3_depth_perception_pretaskslide_glasses
        ) as RelativeLayout,
        50, 100, 0
    )
    private val preTaskSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            R.layout.task3_depth_perception_pretaskslide_last
        ) as RelativeLayout,
        50, 100, R.raw.sweep
    )
    private val practiceCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_3_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val practiceCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_2_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val practiceCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_1_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val practiceCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_go_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    /**
     * A separately inflated copy of the task layout, so showRing never touches its images.
     */
    private val practiceCountdownSlide5 = PreTaskSlideContainer(
        PreTaskSlideView(context, dc.layout) as RelativeLayout,
        100, 400, 0
    )
    /**
     * The live taskView, so the ring set by advancePractice appears on this slide.
     */
    private val practiceCountdownSlide6 = PreTaskSlideContainer(
        taskView, -1, 1, R.raw.beep
    )
    private val taskCountdownSlides1 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_3_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val taskCountdownSlides2 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_2_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val taskCountdownSlides3 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_1_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    private val taskCountdownSlides4 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_go_white) as RelativeLayout,
        400, 800, R.raw.beepreverb
    )
    /**
     * Straight-on instruction slide, which appears only in the task countdown, not in practice.
     */
    private val taskCountdownSlides5 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            R.layout.task3_depth_perception_straighton
        ) as RelativeLayout,
        400, 5000, 0
    )
    private val taskCountdownSlides6 = PreTaskSlideContainer(
        PreTaskSlideView(context, dc.layout) as RelativeLayout,
        100, 400, 0
    )
    private val taskCountdownSlides7 = PreTaskSlideContainer(
        taskView, -1, 1, R.raw.beep
    )

    /**
     * Runs after all property initialisers above it, so dc, the image views and every slide
     * container exist before resetTask puts them into lists.
     */
    init {
        imgTop.visibility = View.VISIBLE
        imgBottom.visibility = View.VISIBLE
        imgLeft.visibility = View.VISIBLE
        imgRight.visibility = View.VISIBLE
        imgLeft.setBackgroundResource(dc.levels.first().nearImg)

        resetTask()
    }

    /**
     * Rebuilds the slide lists from the same containers, starts a phase-1 staircase at bStartLevel
     * and clears the three phase results; lastPhase 3 matches the three phases in advanceTask.
     */
    override fun resetTask() {
        postStartSlides = arrayListOf(postStartSlide1)
        preTaskSlides = arrayListOf(preTaskSlide1)
        practiceCountdownSlides = arrayListOf(
            practiceCountdownSlide1,
            practiceCountdownSlide2,
            practiceCountdownSlide3,
            practiceCountdownSlide4,
            practiceCountdownSlide5,
            practiceCountdownSlide6
        )

        taskCountdownSlides = arrayListOf(
            taskCountdownSlides1,
            taskCountdownSlides2,
            taskCountdownSlides3,
            taskCountdownSlides4,
            taskCountdownSlides5,
            taskCountdownSlides6,
            taskCountdownSlides7
        )

        currentStep = Staircase().apply {
            level = bStartLevel
            ladder = startLadder
        }

        _sequence = 0

        straightOn = -1
        overLeftShoulder = -1
        overRightShoulder = -1

        lastPhase = 3
        taskPhase = 1
    }

    // building the tutorial slide
    override fun getTutorialView(
        onBackClicked: () -> Unit,
        onStartClicked: () -> Unit
    ) = runBlocking {
        // runBlocking holds the calling thread until getTutorialVideo returns; the safe call
        // passes a null path when no video is returned, and the callback sends back presses to
        // onBackClicked and anything else to onStartClicked.
        TutorialView(
            context,
            tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.DEPTH_SENSITIVITY.id.toLong())?.absolutePath,
            { isBackPressed ->
                if (isBackPressed) {
                    onBackClicked()
                } else {
                    onStartClicked()
                }
            }
        ) as View
    }

    /**
     * The first three calls show guided rings at level 0 on the left, right and top and return
     * false; the fourth shows a random level-0 ring and returns true.
     */
    override fun advancePractice(): Boolean {
        if (++practiceSlideCount >= 0 && practiceSlideCount < 3) {
            val whichSlide = practiceSlideCount
            showRing(whichSlide, 0, true)
            return false
        } else {
            // isPractice defaults to false here, so this ring's gesture is added to
            // expectedTaskResponses like a task ring.
            showRing(rand.nextInt(4), 0)
            _sequence++
            practiceSlideCount = -1
            return true
        }
    }

    /**
     * 0 maps to left, 1 to right and 2 to up; every other value, including the 3 from nextInt(4),
     * maps to down and the bottom image.
     */
    private fun toGestureAndView(
        whichSlide: Int
    ): Pair<RemoteGesture, ImageView> {
        return when (whichSlide) {
            0 -> RemoteGesture.SWIPE_LEFT to imgLeft
            1 -> RemoteGesture.SWIPE_RIGHT to imgRight
            2 -> RemoteGesture.SWIPE_UP to imgTop
            else -> RemoteGesture.SWIPE_DOWN to imgBottom
        }
    }

    /**
     * level must lie in 0..dc.maxLevel, or the list lookup throws.
     */
    private fun showRing(whichSlide: Int, level: Int, isPractice: Boolean = false) {
        // Repaints all four rings as far images first, so the near image from the previous trial
        // does not remain.
        for (view in listOf(imgTop, imgBottom, imgLeft, imgRight)) {
            view.setBackgroundResource(dc.farImg)
            view.visibility = View.VISIBLE
        }
        toGestureAndView(whichSlide)
            .also { (gesture, view) ->
                view.setBackgroundResource(dc.levels[level].nearImg)
                // Guided practice rings leave the expected responses untouched, so advanceTask's
                // comparison of the last expected and recorded entries only sees real trials.
                if (!isPractice) {
                    expectedTaskResponses.add(gesture)
                    direction = gesture.toString()
                }
            }
    }

    /**
     * Shows one staircase trial at the current level in a random position and stamps
     * presentationTime after the images are set.
     */
    private fun showRing() {
        ++_sequence
        val choice = rand.nextInt(4)
        showRing(choice, currentStep!!.level)

        presentationTime = System.currentTimeMillis()
    }

    /**
     * Hides the rings without changing their images; showRing makes them visible again.
     */
    override fun resetView() {
        imgTop.visibility = View.INVISIBLE
        imgBottom.visibility = View.INVISIBLE
        imgLeft.visibility = View.INVISIBLE
        imgRight.visibility = View.INVISIBLE
    }

    /**
     * Returns true only on the call that finishes the third phase and records the result.
     */
    override fun advanceTask(): Boolean {

        var hasFinishedTrials = false

        // If either response list is empty, nothing moves and no new ring is shown.
        if (expectedTaskResponses.isNotEmpty() && recordedTaskResponses.isNotEmpty()) {

            // Only the newest pair is compared, so one call scores one response.
            val wasCorrect = expectedTaskResponses.last() == recordedTaskResponses.last()
            currentStep = nextStaircaseLevel(
                wasCorrect, 0, dc.maxLevel, currentStep!!.level, currentStep!!.ladder!!
            )

            // The code treats -1 as a staircase that is still running; any other value is used as
            // an index into dc.levels.
            val numReversals = finishStaircase(0, dc.maxLevel)

            if (straightOn == -1 && numReversals == -1) {
                showRing()
            } else if (straightOn == -1) {
                straightOn = numReversals

                currentStep = Staircase().apply {
                    level = lStartLevel
                    ladder = startLadder
                }
                // taskPhase is updated before startNextPhase, so getNextPhase already returns the
                // left-shoulder layout if the listener asks for it during the callback.
                taskPhase = 2
                _sequence = 0
                taskListener?.startNextPhase()
                resetStaircase()
                showRing()
            } else if (overLeftShoulder == -1 && numReversals == -1) {
                showRing()
            } else if (overLeftShoulder == -1) {
                overLeftShoulder = numReversals

                currentStep = Staircase().apply {
                    level = rStartLevel
                    ladder = startLadder
                }
                taskPhase = 3
                _sequence = 0
                taskListener?.startNextPhase()
                resetStaircase()
                showRing()
            } else if (overRightShoulder == -1 && numReversals == -1) {
                showRing()
            } else if (overRightShoulder == -1) {
                overRightShoulder = numReversals

                // Once all three results are set, no branch matches any later call, which returns
                // false until resetTask clears them.
                currentStep = Staircase().apply {
                    level = bStartLevel
                    ladder = startLadder
                }

                hasFinishedTrials = true
                // Example on the 1k config: a straight-on result of 12 gives straightDepth =
                // levels[12].arcSec = 41.0.
                recordActivityResult(
                    ActivityResultDepthSensitivity(
                        straightDepth = dc.levels[straightOn].arcSec,
                        leftShoulderDepth = dc.levels[overLeftShoulder].arcSec,
                        rightShoulderDepth = dc.levels[overRightShoulder].arcSec
                    )
                )
            }

        }

        return hasFinishedTrials
    }

    override fun getPreTaskDoubleTap(): Int {
        return R.layout.task3_depth_perception_pretaskdoubletap
    }

    override fun requiresBigScreenViaHdmi() = false
    override fun tierDown() {}

    override fun getInstructionSound(): Int {
        return R.raw.depth_perception_p1
    }

    override fun getInstructionSound2(): Int {
        return R.raw.depth_perception_p2
    }

    /**
     * Phase 2 maps to the left-shoulder layout and phase 3 to the right-shoulder layout; phase 1
     * and any other value give 0.
     */
    override fun getNextPhase(): Int {
        return when (taskPhase) {
            2 -> R.layout.task3_depth_perception_leftshoulder
            3 -> R.layout.task3_depth_perception_rightshoulder
            else -> 0
        }
    }

    override fun getCompletedLayout(): Int {
        return R.layout.task3_depth_perception_completed
    }

    override fun getTaskIntroLayout(): Int {
        return R.layout.task3_depth_perception_intro
    }

    /**
     * Produces "SC:<level>:<ladder> <direction>"; for example, level 3 gives "SC:3:" followed by
     * the ladder, a space and the direction. Before any task ring is shown, direction is null and
     * StringBuilder appends "null".
     */
    override fun getDisplayState(): String {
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
     * Reports the phase number, 1 to 3, as the trial.
     */
    override fun getTrial(): Int {
        return taskPhase
    }
}
