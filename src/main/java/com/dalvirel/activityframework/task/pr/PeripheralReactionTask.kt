/*
 * Runs a touch-based peripheral reaction task on a large screen. It builds the slide sequences
 * (intro, practice countdown, scored countdown) that end on the shared task view, and drives
 * trials through the PeripheralReactionView held in ehcv. The view reports back through
 * peripheralReactionListener, which plays a sound on correct touches and, only in scored mode,
 * records each input, its response time and its precision in millimetres. practiceSlideCount
 * switches between practice (0) and scored mode (-1). When a scored run finishes, averages are
 * computed and stored before taskListener.testingDone is called.
 */
package com.dalvirel.activityframework.task.pr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.PreTaskSlideView
import com.dalvirel.activityframework.task.TaskFragment
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultPeripheralReaction
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Collections

import kotlin.math.roundToInt

import kotlinx.coroutines.runBlocking

import org.koin.core.component.inject

class PeripheralReactionTask(context: Context) : AbstractTask(context) {
    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()
    /**
     * Synchronized lists because touches are appended from the view's listener; resetTask swaps in
     * new lists so a rerun starts empty.
     */
    private var responseTimes: MutableList<Int> = Collections.synchronizedList(ArrayList<Int>())
    private var responsePrecisions: MutableList<Int> = Collections.synchronizedList(ArrayList<Int>())

    companion object {
        private const val DISPLAY_DIAGONAL_INCHES = 54.5
        private const val MM_PER_INCH = 25.4
        // The diagonal in pixels of a 1920x1080 panel, about 2202.9; the 4K value below is twice
        // that, about 4405.9.
        private val DIAGONAL_PIXELS_1K = Math.sqrt(
            Math.pow(
                1920.0,
                2.0
            ) + Math.pow(1080.0, 2.0)
        )
        private val DIAGONAL_PIXELS_4K = Math.sqrt(
            Math.pow(
                3840.0,
                2.0
            ) + Math.pow(2160.0, 2.0)
        )
        // Pixels per inch on a 54.5-inch diagonal: about 2202.9 / 54.5 ≈ 40.42 for 1K and about
        // 80.84 for 4K.
        private val PPI_1K = DIAGONAL_PIXELS_1K / DISPLAY_DIAGONAL_INCHES
        private val PPI_4K = DIAGONAL_PIXELS_4K / DISPLAY_DIAGONAL_INCHES
    }

    /**
     * Converts a pixel distance to millimetres with the PPI of the active layout: on 1K, 40.42
     * pixels is one inch, so 40.42 / 40.42 * 25.4 = 25.4 mm.
     */
    private fun pixelToMm(pixel: Float): Float {
        return (pixel / PPI * MM_PER_INCH).toFloat()
    }

    /**
     * Layout and PPI both follow is4kDisplay, so distances are converted with the density the
     * layout was drawn for.
     */
    private val layout_2 =
        if (is4kDisplay) R.layout.task8_eye_hand_coordination_4k else R.layout.task8_eye_hand_coordination_1k
    private val PPI = if (is4kDisplay) PPI_4K else PPI_1K
    /**
     * Inflated once with no parent; this same instance is the last slide of both the practice and
     * the scored countdown.
     */
    private val taskView = LayoutInflater.from(context).inflate(layout_2, null) as RelativeLayout
    private val ehcv = taskView.findViewById<PeripheralReactionView>(R.id.eye_hand_view)
    private val preTaskSlide = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            R.layout.task8_eye_hand_coordination_pretaskslide_last
        ),
        50, 100, R.raw.sweep
    )

    private val preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite),
        400, 800, R.raw.beepreverb
    )
    /**
     * A separate inflation of layout_2, shown with a beep just before the live taskView slide.
     */
    private val preTaskPracticeCountdownSlide5 = PreTaskSlideContainer(
        PreTaskSlideView(context, layout_2),
        100, 400, R.raw.beep
    )
    private val preTaskPracticeCountdownSlide6 = PreTaskSlideContainer(
        taskView,
        -1, 1, 0
    )

    private val preTaskCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_3_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_2_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_1_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(context, R.layout.tasks_countdown_go_offwhite),
        400, 800, R.raw.beepreverb
    )
    private val preTaskCountdownSlide5 = PreTaskSlideContainer(
        PreTaskSlideView(context, layout_2),
        100, 400, R.raw.beep
    )
    private val preTaskCountdownSlide6 = PreTaskSlideContainer(
        taskView,
        -1, 1, 0
    )

    /**
     * -1 means scored mode and 0 means a practice run is in progress; both listener callbacks
     * branch on this value.
     */
    private var practiceSlideCount = -1

    private val numberPractice = 40

    private val peripheralReactionListener = object : PeripheralReactionView.PeripheralReactionListener {
        // In scored mode the divisors 24 and 56 sum to the 80 circles started by advanceTask. For
        // example, duration 40000 and interiorTime 9600 give central 400, peripheral 30400 / 56 ≈
        // 542.9 and total 500.
        override fun finishPeripheralReactionTrial(duration: Long, interiorTime: Long) {
            if (practiceSlideCount == -1) {
                recordActivityResult(
                    ActivityResultPeripheralReaction(
                        timeDurationMilliseconds = duration.toInt(),
                        centralAverageTime = interiorTime / 24.0,
                        peripheralAverageTime = (duration - interiorTime) / 56.0,
                        totalAverageTime = duration / 80.0,
                        responseTimes = responseTimes,
                        responsePrecision = responsePrecisions
                    )
                )
                taskListener?.testingDone()
            } else {
                // Ending practice returns to scored mode, so later touches are recorded and the
                // next finish produces a result.
                practiceSlideCount = -1

                taskListener?.practiceDone()
            }
        }

        // The correct-touch sound plays in both modes, but nothing is recorded during practice.
        // Precision is converted and rounded: on 4K, 81 pixels gives 81 / 80.84 * 25.4 ≈ 25.45,
        // which rounds to 25 mm.
        override fun recordInput(d: TaskFragment.TouchData, precisionPixels: Float) {
            if (d.isCorrect) {
                taskListener?.playSound(R.raw.glasshit)
            }
            if (practiceSlideCount == -1) {
                createNewInputForTouchTask(d)
                responseTimes.add(d.timeDispToSwipe.toInt())
                responsePrecisions.add(pixelToMm(precisionPixels).roundToInt())
            }
        }
    }

    init {
        resetTask()
    }

    override fun resetTask() {
        // New list objects rather than clear(), so the lists handed to an earlier result are not
        // emptied.
        responseTimes = Collections.synchronizedList(ArrayList<Int>())
        responsePrecisions = Collections.synchronizedList(ArrayList<Int>())
        preTaskSlides = arrayListOf(preTaskSlide)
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

        AbstractTask.Staircase().apply {
            level = 0
            ladder = AbstractTask.Ladder.FULL
        }

        // Reattaches the listener, so the view's callbacks reach this task after every reset.
        ehcv.setPeripheralReactionListener(peripheralReactionListener)
    }

    /**
     * The first call moves the count from -1 to 0, starts 40 practice circles and returns false.
     * The next call restores -1 and returns true.
     */
    override fun advancePractice(): Boolean {
        practiceSlideCount += 1
        if (practiceSlideCount == 0) {
            ehcv.setCurrentCircle(true, numberPractice)
        } else {
            practiceSlideCount = -1
            return true
        }
        return false
    }

    override fun getPreTaskDoubleTap(): Int
        = R.layout.task8_eye_hand_coordination_pretaskdoubletap
    override fun getInstructionSound(): Int
        = R.raw.eye_hand_coord_p1
    override fun getInstructionSound2(): Int
        = R.raw.eye_hand_coord_p2
    override fun requiresBigScreenViaHdmi(): Boolean {
        return true
    }

    override fun startTimer(): Long {
        return 0
    }

    /**
     * runBlocking holds the calling thread until the video lookup returns. When no video is found,
     * a null path is passed to TutorialView.
     */
    override fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View {
        return runBlocking {
            TutorialView(
                context,
                tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.PERIPHERAL_REACTION.id.toLong())?.absolutePath,
                callback = { isContinue ->
                    if (isContinue) {
                        onBackClicked()
                    } else {
                        onStartClicked()
                    }
                }
            )
        }
    }

    /**
     * Starts the 80 scored circles and always returns false. The end of the run is reported
     * through finishPeripheralReactionTrial instead.
     */
    override fun advanceTask(): Boolean {
        ehcv.setCurrentCircle(false, 80)
        return false
    }


    override fun tierDown() {}

    override fun getCompletedLayout(): Int
        = R.layout.task8_eye_hand_coordination_completed

    override fun getTaskIntroLayout(): Int
        = R.layout.task8_eye_hand_coordination_intro
}
