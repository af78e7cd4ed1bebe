/*
 * Runs a two-part contrast sensitivity test: three practice images, then a staircase at frequency
 * 6, then a second staircase at frequency 18. Each scored step compares the last swipe with the
 * orientation of the shown image and moves the staircase level from that. The shared currentStep
 * holds the level and ladder. logCS6 staying at -1 marks that the frequency 6 part is still
 * running, and advanceTask, getTrial and the image choice all branch on that. ResourceManager maps
 * frequency, level and orientation to drawables for the current display, and getLogCSFromLevel
 * turns each final level into the recorded value.
 */
package com.dalvirel.activityframework.task.cs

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
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultContrastSensitivity
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.inject

class ContrastSensitivityTask(context: Context) : AbstractTask(context) {
    /**
     * Declared before the init block because property initializers run in order, and init already
     * reads rm.layout.
     */
    private val rm = ResourceManager(context)
    private val taskView: RelativeLayout
    private val iv: ImageView
    private val preTaskSlide: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide1: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide2: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide3: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide4: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide5: PreTaskSlideContainer
    private val preTaskPracticeCountdownSlide6: PreTaskSlideContainer
    /**
     * Assigned by resetTask, which init calls, so it is set before any advance or getDisplayState
     * call.
     */
    private lateinit var currentStep: Staircase

    /**
     * Level that the frequency 18 staircase starts from; nothing in this class reassigns it from
     * 0.
     */
    private var cpd18StartStep: Int = 0

    private val startLadder = Ladder.FULL
    /**
     * -1 until the frequency 6 staircase finishes, then the finishing level index (0..7); logCS18
     * likewise holds a level index (0..9).
     */
    private var logCS6 = -1
    private var logCS18 = -1
    /**
     * Starts at -1 so the first pre-increment in advancePractice yields slide 0.
     */
    private var practiceSlideCount = -1

    /**
     * Text of the last expected gesture, read only by getDisplayState.
     */
    private var direction: String? = null
    /**
     * 1-based count of scored images within the current frequency, restarted at 1 when each
     * frequency begins.
     */
    private var sequence = 0

    private val rand = Random()

    private enum class CPD { CPD_6, CPD_18 }

    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()

    init {
        // Inflated without a parent; the view is attached later through the slide containers.
        taskView = LayoutInflater.from(context).inflate(rm.layout, null) as RelativeLayout
        iv = taskView.findViewById(R.id.contrast_sensitivity_image)
        preTaskSlide = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.task2_contrast_sensitivity_pretaskslide_last) as RelativeLayout,
            50,
            100,
            R.raw.sweep
        )
        preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_3_halfgrey) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_2_halfgrey) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_1_halfgrey) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_go_halfgrey) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide5 = PreTaskSlideContainer(
            PreTaskSlideView(context, rm.layout) as RelativeLayout,
            100,
            400,
            0
        )
        // The last countdown slide is the live taskView itself, so the countdown ends on the view
        // whose image iv is changed.
        preTaskPracticeCountdownSlide6 = PreTaskSlideContainer(
            taskView,
            -1,
            1,
            R.raw.beep
        )
        // Runs last because it needs iv and all slide containers to exist.
        resetTask()
    }

    override fun resetTask() {
        // The idle picture is frequency 18, level 0, orientation index 0.
        iv.setBackgroundResource(rm.getImageId(18, 0, 0))
        preTaskSlides = arrayListOf(preTaskSlide)
        practiceCountdownSlides = arrayListOf(
            preTaskPracticeCountdownSlide1,
            preTaskPracticeCountdownSlide2,
            preTaskPracticeCountdownSlide3,
            preTaskPracticeCountdownSlide4,
            preTaskPracticeCountdownSlide5,
            preTaskPracticeCountdownSlide6
        )
        // The task countdown reuses the same container objects as the practice countdown.
        taskCountdownSlides = arrayListOf(
            preTaskPracticeCountdownSlide1,
            preTaskPracticeCountdownSlide2,
            preTaskPracticeCountdownSlide3,
            preTaskPracticeCountdownSlide4,
            preTaskPracticeCountdownSlide5,
            preTaskPracticeCountdownSlide6
        )
        // A new staircase at level 0 on the FULL ladder, and logCS6 back at -1, restart the test
        // at frequency 6.
        currentStep = Staircase()
        currentStep.level = 0
        currentStep.ladder = startLadder
        logCS6 = -1
    }

    override fun getPreTaskDoubleTap(): Int
        = R.layout.task2_contrast_sensitivity_pretaskdoubletap
    override fun getInstructionSound(): Int
        = R.raw.contrast_sensitivity_p1
    override fun getInstructionSound2(): Int
        = R.raw.contrast_sensitivity_p2

    override fun tierDown() {
    }

    override fun advancePractice(): Boolean {
        // Calls 1 to 3 give counts 0, 1, 2 and show practice images in orientations t, r, b; the
        // fourth call gives 3, resets the counter and shows the first scored image.
        if (++practiceSlideCount in 0..2) {
            iv.setBackgroundResource(rm.getPracticeImage(practiceSlideCount))
            return false
        } else {
            practiceSlideCount = -1
            // First scored image is frequency 6 at level 0 with a random orientation, which also
            // appends its expected gesture.
            setImageAndGesture(6, 0, rand.nextInt(4))
            sequence = 1
            return true
        }
    }

    override fun advanceTask(): Boolean {
        super.advanceTask()

        // Nothing to score until both an expected and a recorded response exist, so the current
        // image stays.
        if (expectedTaskResponses.isEmpty() || recordedTaskResponses.isEmpty()) return false
        // Timestamp taken before the next image is set.
        presentationTime = System.currentTimeMillis()

        // highest staircase level: 6 cpd has 8 contrast levels, 18 cpd has 10
        val maxLevel = if (logCS6 == -1) 7 else 9
        // Only the latest pair is compared; this relies on setImageAndGesture appending exactly
        // one expected gesture per image.
        val isCorrect = expectedTaskResponses.last() == recordedTaskResponses.last()

        val investmentId: Int
        // The next level is kept within 0..maxLevel, so it always indexes a row of the matching
        // image table.
        currentStep = nextStaircaseLevel(
            isCorrect,
            0,
            maxLevel,
            currentStep.level,
            currentStep.ladder!!
        )

        // The branches below treat -1 as still running and any other value as the finishing level.
        investmentId = finishStaircase(0, maxLevel)

        val angle = rand.nextInt(4)

        // Four cases follow: frequency 6 running, frequency 6 just finished, both finished, or
        // frequency 18 running.
        if (logCS6 == -1 && investmentId == -1) {
            // keep going with 6 cpd
            sequence++
            setImageAndGesture(6, currentStep.level, angle)
        } else if (logCS6 == -1) {
            // 6 cpd finished, switch to 18 cpd
            logCS6 = investmentId
            // A fresh staircase is built so the frequency 18 run does not start from the level
            // reached at frequency 6.
            currentStep = Staircase()
            currentStep.level = cpd18StartStep
            currentStep.ladder = startLadder
            resetStaircase()
            sequence = 1
            setImageAndGesture(18, currentStep.level, angle)
        } else if (logCS6 != -1 && investmentId != -1) {
            // both are finished, log result
            logCS18 = investmentId
            // Example: frequency 6 ending at level 4 gives 1.8 and frequency 18 at level 2 gives
            // 0.8, so averageContrast is 1.3.
            val logCSvalue6 = getLogCSFromLevel(logCS6, CPD.CPD_6)
            val logCSvalue18 = getLogCSFromLevel(logCS18, CPD.CPD_18)
            recordActivityResult(
                ActivityResultContrastSensitivity(
                    thresholdContrast6 = logCSvalue6,
                    thresholdContrast18 = logCSvalue18,
                    averageContrast = (logCSvalue6 + logCSvalue18) / 2
                )
            )
            // Returning true ends the task; every other path returns false and waits for the next
            // response.
            return true
        } else {
            // keep going with 18 cpd
            sequence++
            setImageAndGesture(18, currentStep.level, angle)
        }
        return false
    }

    /**
     * Sets the image, appends the expected gesture and stores its text, so advanceTask can score
     * the next swipe.
     */
    private fun setImageAndGesture(frequency: Int, stage: Int, rotation: Int) {
        iv.setBackgroundResource(rm.getImageId(frequency, stage, rotation))
        val gesture = rotation.toGesture()
        expectedTaskResponses.add(gesture)
        direction = gesture.toString()
    }

    /**
     * The index order matches the 't', 'r', 'b', 'l' order of the image tables: 0 up, 1 right, 2
     * down, and any other value left.
     */
    private fun Int.toGesture(): RemoteGesture = RemoteGesture.SWIPE_LEFT.let {
        when (this) {
            0 -> RemoteGesture.SWIPE_UP
            1 -> RemoteGesture.SWIPE_RIGHT
            2 -> RemoteGesture.SWIPE_DOWN
            else -> it
        }
    }

    override fun getTaskIntroLayout(): Int
        = R.layout.task2_contrast_sensitivity_intro

    /**
     * runBlocking holds the calling thread until the video lookup returns; a null file passes a
     * null path to TutorialView.
     */
    override fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View = runBlocking {
        val videoFile = tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.CONTRAST_SENSITIVITY.id.toLong())

        // Skipping the tutorial goes back, and finishing it starts the task.
        return@runBlocking TutorialView(context, videoFile?.absolutePath, { skippedTutorial ->
            if (skippedTutorial) onBackClicked() else onStartClicked()
        })
    }

    override fun getCompletedLayout(): Int
        = R.layout.task2_contrast_sensitivity_completed

    /**
     * The blank image has the same display suffix as the stimuli.
     */
    override fun resetView() {
        iv.setBackgroundResource(rm.blankImage)
    }

    /**
     * Example: "SC:3:<ladder> SWIPE_UP"; direction prints as null before the first scored image.
     */
    override fun getDisplayState(): String
        = "SC:${currentStep.level}:${currentStep.ladder} $direction"

    override fun getTrial(): Int {
        // 1 while frequency 6 runs, 2 once logCS6 is set.
        return if (logCS6 == -1) 1 else 2
    }

    override fun getSequence(): Int {
        return sequence
    }

    override fun requiresBigScreenViaHdmi(): Boolean = false

    private class ResourceManager(private val context: Context) {
        /**
         * The when covers every DisplayType, so each display gets a suffix.
         */
        private val suffix = when (getDisplayType(context)) {
            DisplayType.DISPLAY_1K -> "1k"
            DisplayType.DISPLAY_4K_STANDARD -> "4k"
            DisplayType.DISPLAY_4K_32_INCH -> "4k_32in"
        }

        /**
         * Tables are indexed [level][orientation], e.g. frequency 6, stage "10", 't' on a 1k
         * display names contrast_sensitivity_fill_6_10_t_1k.
         */
        private val imageIds6 = generateImageIds(6, listOf("10", "12", "14", "16", "18", "19", "20", "22"))
        private val imageIds18 = generateImageIds(18, listOf("05", "06", "08", "10", "12", "14", "16", "18", "20", "22"))

        private fun generateImageIds(frequency: Int, stageStrings: List<String>) = stageStrings.map { stage ->
            listOf('t', 'r', 'b', 'l').map { orientation ->
                getResourceId("contrast_sensitivity_fill_${frequency}_${stage}_${orientation}_${suffix}", "drawable")
            }.toIntArray()
        }.toTypedArray()

        val layout = getResourceId("task2_contrast_sensitivity_$suffix", "layout")

        fun getImageId(frequency: Int, stage: Int, direction: Int): Int {
            val imageIds = if (frequency == 6) imageIds6 else imageIds18
            // Any frequency other than 6 uses the 18 table; an out-of-range level or orientation
            // yields 0 instead of throwing.
            return imageIds.getOrNull(stage)?.getOrNull(direction) ?: 0
        }

        fun getPracticeImage(slide: Int): Int {
            // Accepts 0..3, though advancePractice only asks for 0..2.
            if (slide !in 0..3) return 0
            return getImageId(18, 0, slide)
        }

        val blankImage = getResourceId("contrast_sensitivity_blank_${suffix}", "drawable")

        /**
         * getIdentifier returns 0 when no resource has that name and type.
         */
        private fun getResourceId(name: String, type: String) = context.resources.getIdentifier(name, type, context.packageName)
    }

    /**
     * Each level maps to the value at the same position as its stage string, e.g. level 5 at
     * frequency 6 is the "19" image and 1.9; unknown levels give 1.0.
     */
    private fun getLogCSFromLevel(level: Int, frequency: CPD): Double {
        return when (frequency) {
            CPD.CPD_6 -> when (level) {
                0 -> 1.0
                1 -> 1.2
                2 -> 1.4
                3 -> 1.6
                4 -> 1.8
                5 -> 1.9
                6 -> 2.0
                7 -> 2.2
                else -> 1.0
            }

            CPD.CPD_18 -> when (level) {
                0 -> 0.5
                1 -> 0.6
                2 -> 0.8
                3 -> 1.0
                4 -> 1.2
                5 -> 1.4
                6 -> 1.6
                7 -> 1.8
                8 -> 2.0
                9 -> 2.2
                else -> 1.0
            }
        }
    }
}
