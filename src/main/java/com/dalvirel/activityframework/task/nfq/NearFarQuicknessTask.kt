/*
 * Runs a two-phase visual task on one object: first a 16-level calibration staircase over
 * VisualAcuity drawables, then a 30-second phase in which a rotated target alternates between the
 * main view and the remote. currentMode decides which slides, layouts, sounds and advance logic
 * every AbstractTask override returns, and it flips from CALIBRATION to NFQ only when
 * advanceCalibrationTask sees the staircase finish. Each time a target is shown, the gesture it
 * expects is appended to the inherited expected lists. Each advance then compares the last
 * expected entry with the last recorded one. The calibrated level sets the NFQ target size, and
 * response times gathered through recordTaskResponse feed recordActivityResult.
 */
package com.dalvirel.activityframework.task.nfq

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import com.dalvirel.activityframework.constant.RemoteGesture
import com.dalvirel.activityframework.constant.VisualAcuity
import com.dalvirel.activityframework.constant.VisualAcuityData
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.PreTaskSlideView
import com.dalvirel.activityframework.task.TaskFragment
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.is4K
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarQuickness
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.inject

@Suppress("UNCHECKED_CAST")
class NearFarQuicknessTask(
    context: Context
) : AbstractTask(context) {

    /**
     * Nothing in this class sets currentMode back to CALIBRATION, so once advanceCalibrationTask
     * switches to NFQ, every mode-dependent override below stays on its NFQ branch.
     */
    private enum class Mode { CALIBRATION, NFQ }
    private var currentMode = Mode.CALIBRATION

    /**
     * Value handed out by getSequence during calibration; it is bumped on every call and reset to
     * 0 by resetTask and when calibration practice ends.
     */
    private var calibrationSequence = 0
    /**
     * showCalibrationRing and advanceCalibrationTask dereference this with !!, so resetTask must
     * build it before calibration starts; each answer replaces it with the Staircase from
     * nextStaircaseLevel.
     */
    private var calibrationStep: Staircase? = null
    /**
     * Stays -1 until finishStaircase returns a level in 0..15; that level then drives
     * applyCalibrationResult and the thresholdContrast18 value in recordActivityResult.
     */
    private var calibrationBothEyes = -1
    /**
     * Starts at -1 so that the first advanceCalibrationPractice call increments it to 0 and shows
     * the first practice orientation.
     */
    private var calibrationPracticeSlideCount = -1
    /**
     * Stays null until calibration finishes; while it is null, applyCalibratedTargetSize returns
     * early and the target keeps the level-0 background.
     */
    private var calibratedVisualAcuity: VisualAcuityData? = null

    //Direction of the last calibration ring shown, reported in the display state.
    private var calibrationDirection: String? = null
    /**
     * One generator is shared by the calibration ring directions and the NFQ rotations; every
     * nextInt(4) yields 0..3, and each value maps to one gesture.
     */
    private val rand = Random()

    /**
     * Lazily injected through Koin, so the view model is resolved on first use in getTutorialView.
     */
    private val tutorialVideosDownloadViewModel by inject<TutorialVideosDownloaderViewModel>()

    /**
     * The target only moves onto the remote in the NFQ phase; calibration rings are drawn on
     * calibrationTaskView alone.
     */
    override fun getRemoteDisplay(): Boolean
        = when (currentMode) {
            Mode.CALIBRATION -> false
            Mode.NFQ -> true
        }

    override fun getTaskIntroLayout(): Int
        = when (currentMode) {
            Mode.CALIBRATION -> com.dalvirel.activityframework.R.layout.visual_calibration_intro
            Mode.NFQ -> com.dalvirel.activityframework.R.layout.task4_near_far_quickness_intro
        }

    /**
     * runBlocking blocks the calling thread until the video lookup returns; when no file comes
     * back, videoUri is null. The callback's flag routes to back when true and to start when
     * false.
     */
    override fun getTutorialView(
        onBackClicked: () -> Unit,
        onStartClicked: () -> Unit
    ) = runBlocking {
        val type = when (currentMode) {
            Mode.CALIBRATION -> TutorialVideoType.INTRO
            Mode.NFQ -> TutorialVideoType.TUTORIAL
        }
        val file = tutorialVideosDownloadViewModel.getTutorialVideo(
            ActivityType.NEAR_FAR_QUICKNESS.id.toLong(), type
        )
        return@runBlocking TutorialView(
            context = context,
            videoUri = file?.absolutePath,
            callback = { backClicked ->
            if (backClicked) onBackClicked() else onStartClicked()
        })
    }

    override fun getPreTaskDoubleTap(): Int
        = when (currentMode) {
            Mode.CALIBRATION -> com.dalvirel.activityframework.R.layout.visual_calibration_pretaskdoubletap
            Mode.NFQ -> com.dalvirel.activityframework.R.layout.task4_near_far_quickness_pretaskdoubletap
        }

    override fun getCompletedLayout(): Int
        = com.dalvirel.activityframework.R.layout.task4_near_far_quickness_completed

    /**
     * In NFQ the beep only plays after a correct answer, because advanceNfqTask sets correct
     * before the sound is chosen; any other outcome returns 0 for no sound. In calibration every
     * response beeps.
     */
    override fun getCorrectBeep(): Int
        = when (currentMode) {
            Mode.CALIBRATION -> com.dalvirel.activityframework.R.raw.beep
            Mode.NFQ -> if (correct == true) com.dalvirel.activityframework.R.raw.beep else 0
        }

    override fun getInstructionSound(): Int
        = com.dalvirel.activityframework.R.raw.near_far_quickness_p1

    override fun getInstructionSound2(): Int
        = com.dalvirel.activityframework.R.raw.near_far_quickness_p2

    /**
     * Returns the byte that the last advance stored for the remote; 0x00 whenever the target is on
     * the main view.
     */
    override fun getRemoteSend(): Byte
        = remotestate

    /**
     * This runs from init and again whenever the task is restarted. It rebuilds the slide lists
     * and counters for whichever mode is current, so after the switch to NFQ a restart loads the
     * NFQ slides without touching the calibration state.
     */
    override fun resetTask() {
        when (currentMode) {
            Mode.CALIBRATION -> {
                preTaskSlides = arrayListOf(calibrationPreTaskSlide)
                practiceCountdownSlides =
                    arrayListOf(
                        calibrationPracticeCountdownSlide1,
                        calibrationPracticeCountdownSlide2,
                        calibrationPracticeCountdownSlide3,
                        calibrationPracticeCountdownSlide4,
                        calibrationPracticeCountdownSlide5,
                        calibrationPracticeCountdownSlide6
                    )
                taskCountdownSlides =
                    arrayListOf(
                        calibrationTaskCountdownSlide1,
                        calibrationTaskCountdownSlide2,
                        calibrationTaskCountdownSlide3,
                        calibrationTaskCountdownSlide4,
                        calibrationTaskCountdownSlide5,
                        calibrationTaskCountdownSlide6
                    )
                // Calibration always restarts at level 0 on the FULL ladder; nextStaircaseLevel
                // later walks this between 0 and 15.
                calibrationStep = Staircase().also {
                    it.level = 0
                    it.ladder = Ladder.FULL
                }
                calibrationBothEyes = -1
                calibrationSequence = 0
                calibrationPracticeSlideCount = -1
                resetStaircase()
                // The even image view is the one showCalibrationRing uses for levels 0, 1, 4, 5,
                // …; here it is primed with the level-0 ring so the countdown already shows a
                // target.
                val remote = calibrationTaskView.findViewById<ImageView>(
                    com.dalvirel.activityframework.R.id.visual_clarity_image_even
                )
                remote.setImageDrawable(getCalibrationDrawable(0))
                remote.visibility = View.VISIBLE
                tweenerWait = 400
            }

            Mode.NFQ -> {
                // NFQ uses two intro slides and five countdown slides, the last of which is the
                // live taskView.
                preTaskSlides = arrayListOf(preTaskSlide1, preTaskSlide2)
                practiceCountdownSlides =
                    arrayListOf(
                        preTaskPracticeCountdownSlide1,
                        preTaskPracticeCountdownSlide2,
                        preTaskPracticeCountdownSlide3,
                        preTaskPracticeCountdownSlide4,
                        preTaskPracticeCountdownSlide5
                    )
                taskCountdownSlides =
                    arrayListOf(
                        preTaskCountdownSlide1,
                        preTaskCountdownSlide2,
                        preTaskCountdownSlide3,
                        preTaskCountdownSlide4,
                        preTaskCountdownSlide5
                    )
                // NFQ gets its own fresh Staircase here; the calibration staircase in
                // calibrationStep is left unchanged.
                currentStep = Staircase().also {
                    it.level = 0
                    it.ladder = Ladder.FULL
                }
                // Reset to -1 so that advanceNfqPractice, whose response lists start empty, begins
                // at practice slide 0.
                practiceSlideCount = -1
                tweenerWait = 0
            }
        }
    }

    /**
     * Both branches return true only when practice is over and the first real target is already on
     * screen.
     */
    override fun advancePractice() = when (currentMode) {
        Mode.CALIBRATION -> advanceCalibrationPractice()
        Mode.NFQ -> advanceNfqPractice()
    }

    /**
     * Hides both calibration image views so that no stale ring stays visible between slides; in
     * NFQ mode nothing is hidden here.
     */
    override fun resetView() {
        if (currentMode == Mode.CALIBRATION) {
            calibrationTaskView.findViewById<ImageView>(
                com.dalvirel.activityframework.R.id.visual_clarity_image_even
            ).visibility = View.INVISIBLE
            calibrationTaskView.findViewById<ImageView>(
                com.dalvirel.activityframework.R.id.visual_clarity_image_odd
            ).visibility = View.INVISIBLE
        }
    }

    override fun advanceTask() = when (currentMode) {
        Mode.CALIBRATION -> advanceCalibrationTask()
        Mode.NFQ -> advanceNfqTask()
    }

    /**
     * Both branches stamp presentationTime. Calibration returns 0L as its time limit, while NFQ
     * returns the 30000 ms in nfqTime.
     */
    override fun startTimer() = when (currentMode) {
        Mode.CALIBRATION -> {
            presentationTime = System.currentTimeMillis()
            0L
        }

        Mode.NFQ -> {
            presentationTime = System.currentTimeMillis()
            nfqTime.toLong()
        }
    }

    /**
     * The averages use only correct responses. An empty list averages to NaN, and Kotlin's toInt
     * turns NaN into 0, so a run with no correct near answers reports 0 there. nfqLogMar falls
     * back to 0.0 when calibration never finished.
     */
    override fun recordActivityResult() = recordActivityResult(
        ActivityResultNearFarQuickness(
            thresholdContrast6 = nfqLogMar ?: 0.0,
            thresholdContrast18 = VisualAcuity.getLogMar(displayType, calibrationBothEyes),
            averageContrast = (totalCorrect.toDouble() + (nfqLogMar ?: 0.0)) / 2.0,
            averageResponseTime = correctResponseTimes.average().toInt(),
            averageNearResponseTime = correctNearResponseTimes.average().toInt(),
            averageFarResponseTime = correctFarResponseTimes.average().toInt(),
            totalCorrect = totalCorrect,
            timeDurationMilliseconds = nfqTime
        )
    )

    /**
     * Calibration reports the level, the ladder and the last ring direction, e.g. "CAL:3:<ladder>
     * SWIPE_LEFT". NFQ reports where the current target is, e.g. "REMOTE SWIPE_UP" after a target
     * has been moved to the remote.
     */
    override fun getDisplayState(): String
        = when (currentMode) {
            Mode.CALIBRATION -> "CAL:${calibrationStep?.level}:${calibrationStep?.ladder} $calibrationDirection"
            Mode.NFQ -> if (_isRemoteDisplay) "REMOTE $direction" else "MAIN $direction"
        }

    /**
     * In calibration every call has the side effect of incrementing calibrationSequence, so two
     * calls return consecutive numbers. In NFQ the value is the count of recorded responses.
     */
    override fun getSequence(): Int
        = when (currentMode) {
            Mode.CALIBRATION -> ++calibrationSequence
            Mode.NFQ -> recordedTaskResponses.size
        }

    override fun getTrial(): Int
        = 1

    override fun requiresBigScreenViaHdmi() = false

    override fun tierDown() = Unit

    //-----------------------------------------------------
    private val _taskLayout = when (displayType) {
        DisplayType.DISPLAY_1K -> com.dalvirel.activityframework.R.layout.task4_near_far_quickness_1k
        DisplayType.DISPLAY_4K_STANDARD -> com.dalvirel.activityframework.R.layout.task4_near_far_quickness_4k
        DisplayType.DISPLAY_4K_32_INCH -> com.dalvirel.activityframework.R.layout.task4_near_far_quickness_4k_32
    }
    /**
     * A single inflated view whose near_far_image is the one target that practice and task both
     * rotate and hide. The same view is also the last countdown slide, so the countdown ends on
     * the live target.
     */
    private val taskView = LayoutInflater.from(context).inflate(_taskLayout, null) as RelativeLayout

    //Used to calculate mean response times at the end of the activity
    private val allResponseTimes = mutableListOf<Long>()
    /**
     * The lists are filled only on correct answers. Near holds answers given while the target was
     * on the remote, far holds answers given while it was on the main view.
     */
    private val correctResponseTimes = mutableListOf<Long>()
    private val correctNearResponseTimes = mutableListOf<Long>()
    private val correctFarResponseTimes = mutableListOf<Long>()

    //Tracks how many practice trials have been completed
    private var practiceSlideCount = -1

    private var rotation: Int? = null       //Either 0, 1, 2, or 3
    /**
     * True while the current NFQ target is on the remote, i.e. after advanceNfqTask has hidden the
     * main image and set remotestate.
     */
    private var _isRemoteDisplay = false
    private var totalCorrect = 0
    /**
     * Null until the first NFQ task advance; getCorrectBeep treats null like false.
     */
    private var correct: Boolean? = null
    /**
     * Set from the calibrated VisualAcuity's logMar in applyCalibrationResult; stays null if
     * calibration never completes.
     */
    private var nfqLogMar: Double? = null
    private var direction: String? = null
    /**
     * 0x00 when the target is on the main view. In the remote case each gesture gets its own byte,
     * e.g. 0x04 goes with SWIPE_UP and 0x03 with SWIPE_LEFT in both practice and task.
     */
    private var remotestate: Byte = 0
    /**
     * Length of the NFQ phase in milliseconds. startTimer returns it, and it is reported as
     * timeDurationMilliseconds.
     */
    private val nfqTime = 30000

    /**
     * Set by resetTask in NFQ mode, but no NFQ advance in this class reads it.
     */
    private var currentStep: Staircase? = null

    /**
     * Returns null when VisualAcuity has no drawable for the level, and setImageDrawable(null)
     * then clears the view.
     */
    private fun getCalibrationDrawable(level: Int): Drawable? {
        val redId = VisualAcuity.getDrawable(displayType, level) ?: return null
        return AppCompatResources.getDrawable(context, redId)
    }

    /**
     * Hides both views first, so that exactly one of them shows the ring: the listed level decides
     * which. Both views get the same random rotation so they stay in step. The expected gesture
     * and calibrationDirection are set together, so getDisplayState matches what is shown.
     */
    private fun showCalibrationRing() {
        val remote = calibrationTaskView.findViewById<ImageView>(
            com.dalvirel.activityframework.R.id.visual_clarity_image_even
        )
        val main = calibrationTaskView.findViewById<ImageView>(
            com.dalvirel.activityframework.R.id.visual_clarity_image_odd
        )
        val level = calibrationStep!!.level
        remote.visibility = View.INVISIBLE
        main.visibility = View.INVISIBLE
        remote.setImageDrawable(getCalibrationDrawable(level))
        main.setImageDrawable(getCalibrationDrawable(level))
        // r maps to a rotation and a gesture: 0 → 0° SWIPE_RIGHT, 1 → 90° SWIPE_DOWN, 2 → 180°
        // SWIPE_LEFT, 3 → 270° SWIPE_UP.
        val r = rand.nextInt(4)
        // Levels outside 0..15 match neither branch and leave both views hidden;
        // nextStaircaseLevel is called with maxLevel 15 to keep the level in range.
        when (level) {
            0, 1, 4, 5, 7, 9, 11, 13, 15 -> remote.visibility = View.VISIBLE
            2, 3, 6, 8, 10, 12, 14 -> main.visibility = View.VISIBLE
        }
        when (r) {
            0 -> {
                remote.rotation = 0f
                main.rotation = 0f
                expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                calibrationDirection = RemoteGesture.SWIPE_RIGHT.toString()
            }

            1 -> {
                remote.rotation = 90f
                main.rotation = 90f
                expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                calibrationDirection = RemoteGesture.SWIPE_DOWN.toString()
            }

            2 -> {
                remote.rotation = 180f
                main.rotation = 180f
                expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                calibrationDirection = RemoteGesture.SWIPE_LEFT.toString()
            }

            3 -> {
                remote.rotation = 270f
                main.rotation = 270f
                expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                calibrationDirection = RemoteGesture.SWIPE_UP.toString()
            }
        }
        // Response timing for the ring starts here, after the ring has been drawn and rotated.
        presentationTime = System.currentTimeMillis()
    }

    /**
     * Three calls show the level-0 ring at 0°, 90° and 180°. The fourth call resets the counters,
     * shows the first random ring and returns true to end practice. No response is checked here.
     */
    private fun advanceCalibrationPractice(): Boolean {
        calibrationPracticeSlideCount++
        val remote = calibrationTaskView.findViewById<ImageView>(
            com.dalvirel.activityframework.R.id.visual_clarity_image_even
        )
        remote.setImageDrawable(getCalibrationDrawable(0))
        remote.visibility = View.VISIBLE
        when (calibrationPracticeSlideCount) {
            0 -> remote.rotation = 0f
            1 -> remote.rotation = 90f
            2 -> remote.rotation = 180f
            else -> {
                // Back to -1 so that a later practice run starts again at 0°.
                calibrationPracticeSlideCount = -1
                calibrationSequence = 0
                showCalibrationRing()
                return true
            }
        }
        return false
    }

    /**
     * Does nothing until at least one gesture has been both expected and recorded. It then grades
     * the latest pair, steps the staircase, and either finishes calibration or shows the next
     * ring. It returns false in every path; the end of calibration is signalled by the mode switch
     * and showSlideAndRestart instead.
     */
    private fun advanceCalibrationTask(): Boolean {
        if (expectedTaskResponses.isNotEmpty() && recordedTaskResponses.isNotEmpty()) {
            val expected = expectedTaskResponses[expectedTaskResponses.size - 1]
            val recorded = recordedTaskResponses[recordedTaskResponses.size - 1]
            val correct = expected == recorded
            // The new Staircase replaces calibrationStep, so the next showCalibrationRing draws
            // its level.
            calibrationStep = nextStaircaseLevel(
                correct,
                minLevel = 0,
                maxLevel = 15,
                currentLevel = calibrationStep!!.level,
                ladder = calibrationStep!!.ladder!!
            )
            // -1 means the staircase has not settled yet; any other value is the final level in
            // 0..15.
            val result = finishStaircase(minLevel = 0, maxLevel = 15)
            if (result != -1) {
                calibrationBothEyes = result
                applyCalibrationResult()
                // The lists are cleared so that the NFQ phase starts grading from empty lists and
                // does not compare against calibration gestures.
                expectedTaskResponses.clear()
                recordedTaskResponses.clear()
                // After this switch a restart via resetTask loads the NFQ slides and views.
                currentMode = Mode.NFQ
                if (taskListener != null) {
                    taskListener?.showSlideAndRestart(
                        com.dalvirel.activityframework.R.layout.visual_calibration_completed
                    )
                    return false
                }
                return false
            }
            // Only reached while calibration continues; it appends the next expected gesture, so
            // the lists stay in step.
            showCalibrationRing()
        }
        return false
    }

    /**
     * Level offset used on 1K displays when the calibration result becomes the NFQ target level,
     * e.g. result 6 → 6 + (-2) = level 4. Keys cover every staircase level 0..15.
     */
    private val nfqLevelOffsetMap1K = mapOf(
        0 to 0,
        1 to -1,
        2 to -1,
        3 to -1,
        4 to -1,
        5 to -1,
        6 to -2,
        7 to -1,
        8 to -2,
        9 to -2,
        10 to -1,
        11 to -2,
        12 to -2,
        13 to -1,
        14 to -2,
        15 to -1
    )

    /**
     * Moves the calibrated level by a display-dependent offset, stores the resulting VisualAcuity
     * and its logMar, and resets the target to the level-0 drawable for practice. The calibrated
     * size is applied only later, by applyCalibratedTargetSize.
     */
    private fun applyCalibrationResult() {
        // Level 0 is never moved, which keeps the index non-negative. 4K always steps down by one,
        // e.g. 5 → 4. On 1K the map supplies the offset.
        val nfqOffset = when {
            calibrationBothEyes == 0 -> 0
            displayType.is4K() -> -1
            else -> nfqLevelOffsetMap1K[calibrationBothEyes] ?: 0
        }
        //Keep the calibrated visual acuity; it sets the NFQ target size after practice.
        calibratedVisualAcuity = VisualAcuity.get(displayType, calibrationBothEyes + nfqOffset)
            ?: VisualAcuity.default(displayType)
        // Safe to unwrap here, because the line above falls back to VisualAcuity.default whenever
        // get returns null.
        nfqLogMar = calibratedVisualAcuity!!.logMar
        // Practice runs at the level-0 size, whatever the calibration result.
        val calibationLevel = VisualAcuity.get(displayType, 0)
            ?: VisualAcuity.default(displayType)
        taskView.findViewById<ImageView>(com.dalvirel.activityframework.R.id.near_far_image).setBackgroundResource(
            calibationLevel.drawableResId
        )
    }

    /**
     * Practice walks six fixed slides that alternate between the main view and the remote. A wrong
     * answer leaves the counter unchanged, so the same slide and the same expected gesture are
     * added again. After slide 5 is answered correctly, the first real task target is shown and
     * true is returned.
     */
    private fun advanceNfqPractice(): Boolean {
        // With empty lists (the first call) the counter is forced to 0. After that it advances
        // only on a correct match of the latest pair.
        if (expectedPracticeResponses.size > 0 && recordedPracticeResponses.size > 0) {
            val correct =
                expectedPracticeResponses[expectedPracticeResponses.size - 1] == recordedPracticeResponses[recordedPracticeResponses.size - 1]
            Log.i(
                "STEP",
                "exp, rec = " +
                        expectedPracticeResponses[expectedPracticeResponses.size - 1].name + ", " +
                        recordedPracticeResponses[recordedPracticeResponses.size - 1].name + " : " + correct
            )
            // Example: counter 2 expects SWIPE_LEFT; the user swipes right, so the counter stays
            // at 2 and SWIPE_LEFT is appended again.
            if (correct) practiceSlideCount++
        } else {
            practiceSlideCount = 0
        }
        val image = taskView.findViewById<ImageView>(com.dalvirel.activityframework.R.id.near_far_image)
        image.visibility = View.VISIBLE
        // Every slide defaults to the main view. The remote cases 1, 3 and 5 then hide the image
        // and set their own byte.
        remotestate = 0x00
        // Main-view slides rotate the target: 0 → 0° right, 2 → 180° left, 4 → 270° up.
        // Remote-view slides set remotestate and skip the rotation.
        when (practiceSlideCount) {
            0 -> {
                image.rotation = 0f
                expectedPracticeResponses.add(RemoteGesture.SWIPE_RIGHT)
            }

            1 -> {
                image.visibility = View.INVISIBLE
                remotestate = 0x04
                expectedPracticeResponses.add(RemoteGesture.SWIPE_UP)
            }

            2 -> {
                image.rotation = 180f
                expectedPracticeResponses.add(RemoteGesture.SWIPE_LEFT)
            }

            3 -> {
                image.visibility = View.INVISIBLE
                remotestate = 0x03
                expectedPracticeResponses.add(RemoteGesture.SWIPE_LEFT)
            }

            4 -> {
                image.rotation = 270f
                expectedPracticeResponses.add(RemoteGesture.SWIPE_UP)
            }

            5 -> {
                image.visibility = View.INVISIBLE
                remotestate = 0x02
                expectedPracticeResponses.add(RemoteGesture.SWIPE_RIGHT)
            }

            else -> {
                //Practice is finished: switch to the calibrated target size and show the first task target.
                applyCalibratedTargetSize()
                // This first task trial is on the main view and is written into
                // expectedTaskResponses, so the first advanceNfqTask has an entry to grade
                // against. Rotation maps 0 → 270° up, 1 → 0° right, 2 → 90° down, 3 → 180° left.
                rotation = rand.nextInt(4)
                _isRemoteDisplay = false
                when (rotation) {
                    0 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                        image.rotation = 270f
                        direction = RemoteGesture.SWIPE_UP.toString()
                    }

                    1 -> {
                        image.rotation = 0f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                        direction = RemoteGesture.SWIPE_RIGHT.toString()
                    }

                    2 -> {
                        image.rotation = 90f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                        direction = RemoteGesture.SWIPE_DOWN.toString()
                    }

                    3 -> {
                        image.rotation = 180f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                        direction = RemoteGesture.SWIPE_LEFT.toString()
                    }
                }
                presentationTime = System.currentTimeMillis()
                // Reset so that a repeated practice run starts again from the empty-list path.
                practiceSlideCount = -1
                return true
            }
        }
        return false
    }

    /**
     * Grades the latest task answer. A correct answer draws a new rotation and moves the target to
     * the other display: remote to main shows the image, main to remote hides it and sets
     * remotestate. A wrong answer keeps the target where it is. It returns false in every path, so
     * this method never ends the phase itself.
     */
    private fun advanceNfqTask(): Boolean {
        val image = taskView.findViewById<ImageView>(com.dalvirel.activityframework.R.id.near_far_image)
        // Reset before grading, so a call with empty lists leaves correct false and getCorrectBeep
        // silent.
        correct = false
        if (expectedTaskResponses.size > 0 && recordedTaskResponses.size > 0) {
            correct =
                expectedTaskResponses[expectedTaskResponses.size - 1] == recordedTaskResponses[recordedTaskResponses.size - 1]
            // Reads the last entry of allResponseTimes, which recordTaskResponse appends alongside
            // each recorded response.
            val timeToRespond = allResponseTimes[allResponseTimes.size - 1]
            // The new rotation is drawn only on success, so the branches below place the next
            // target with it.
            if (correct!!) {
                totalCorrect++
                rotation = rand.nextInt(4)
                correctResponseTimes.add(timeToRespond)
            }
            // The answer was given while the target was on the remote, so it counts as a near time
            // and the next target goes to the main view.
            if (_isRemoteDisplay && correct!!) {
                correctNearResponseTimes.add(timeToRespond)
                image.visibility = View.VISIBLE
                remotestate = 0x00
                when (rotation) {
                    0 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                        direction = RemoteGesture.SWIPE_UP.toString()
                        image.rotation = 270f
                    }

                    1 -> {
                        image.rotation = 0f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                        direction = RemoteGesture.SWIPE_RIGHT.toString()
                    }

                    2 -> {
                        image.rotation = 90f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                        direction = RemoteGesture.SWIPE_DOWN.toString()
                    }

                    3 -> {
                        image.rotation = 180f
                        expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                        direction = RemoteGesture.SWIPE_LEFT.toString()
                    }
                }
                _isRemoteDisplay = false
            } else if (!_isRemoteDisplay && correct!!) {
                correctFarResponseTimes.add(timeToRespond)
                image.visibility = View.INVISIBLE
                // The answer was given on the main view, so the image is hidden and the same
                // rotation-to-gesture mapping picks the remote byte: 0 → 0x04, 1 → 0x02, 2 → 0x05,
                // 3 → 0x03.
                when (rotation) {
                    0 -> {
                        expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                        direction = RemoteGesture.SWIPE_UP.toString()
                        remotestate = 0x04
                    }

                    1 -> {
                        remotestate = 0x02
                        expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                        direction = RemoteGesture.SWIPE_RIGHT.toString()
                    }

                    2 -> {
                        remotestate = 0x05
                        expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                        direction = RemoteGesture.SWIPE_DOWN.toString()
                    }

                    3 -> {
                        remotestate = 0x03
                        expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                        direction = RemoteGesture.SWIPE_LEFT.toString()
                    }
                }
                _isRemoteDisplay = true
            } else {
                // A wrong answer re-adds the previous expected gesture and changes neither the
                // display nor the rotation, so the user retries the same target.
                expectedTaskResponses.add(expectedTaskResponses[expectedTaskResponses.size - 1])
            }
            // The timestamp is refreshed after every graded answer, including wrong ones.
            presentationTime = System.currentTimeMillis()
        }
        return false
    }

    /**
     * Swaps the target background from the level-0 practice size to the calibrated size. If
     * calibration never stored a VisualAcuity it does nothing.
     */
    private fun applyCalibratedTargetSize() {
        val calibation = calibratedVisualAcuity ?: return
        taskView.findViewById<ImageView>(com.dalvirel.activityframework.R.id.near_far_image)
            .setBackgroundResource(calibation.drawableResId)
    }

    /**
     * The superclass records the response first; the swipe time is then appended here, so
     * allResponseTimes grows in step with each recorded task response.
     */
    override fun recordTaskResponse(d: TaskFragment.RemoteData) {
        super.recordTaskResponse(d)
        allResponseTimes.add(d.timeDispToSwipe)
    }

    //-----------------------------------------------------
    private val preTaskSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(context, com.dalvirel.activityframework.R.layout.task_go_fast_30) as RelativeLayout,
        1000, 2000, 0
    )
    /**
     * The final NFQ intro slide, which plays the sweep sound.
     */
    private val preTaskSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.task4_near_far_quickness_pretaskslide_last
        ) as RelativeLayout,
        50, 100, com.dalvirel.activityframework.R.raw.sweep
    )
    /**
     * NFQ practice countdown: 3, 2, 1, go, then the live taskView.
     */
    private val preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_3_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_2_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_1_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_go_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    /**
     * Uses the live taskView rather than a new inflation, so practice begins on the same image
     * that advanceNfqPractice rotates.
     */
    private val preTaskPracticeCountdownSlide5 =
        PreTaskSlideContainer(taskView, -1, 1, com.dalvirel.activityframework.R.raw.beep)

    private val preTaskCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_3_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_2_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_1_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val preTaskCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_go_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    /**
     * As with practice, the task countdown ends on the live taskView.
     */
    private val preTaskCountdownSlide5 =
        PreTaskSlideContainer(taskView, -1, 1, com.dalvirel.activityframework.R.raw.beep)

    // Calibration slides and views
    private val calibrationLayout = when (displayType) {
        DisplayType.DISPLAY_1K -> com.dalvirel.activityframework.R.layout.task1_visual_clarity_1k
        DisplayType.DISPLAY_4K_STANDARD -> com.dalvirel.activityframework.R.layout.task1_visual_clarity_4k
        DisplayType.DISPLAY_4K_32_INCH -> com.dalvirel.activityframework.R.layout.task1_visual_clarity_4k_32
    }

    /**
     * Inflated once. showCalibrationRing, resetView and resetTask all change this instance, and it
     * is the last calibration countdown slide.
     */
    private val calibrationTaskView =
        LayoutInflater.from(context).inflate(calibrationLayout, null) as RelativeLayout

    private val calibrationPreTaskSlide = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.visual_calibration_pretaskslide_last
        ) as RelativeLayout,
        50, 100, com.dalvirel.activityframework.R.raw.sweep
    )

    private val calibrationPracticeCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_3_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationPracticeCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_2_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationPracticeCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_1_white
        ) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationPracticeCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(
            context,
            com.dalvirel.activityframework.R.layout.tasks_countdown_go_white
        ) as RelativeLayout,
        400,
        2000,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    /**
     * A separate inflation of the calibration layout, so this slide is a view apart from the live
     * calibrationTaskView.
     */
    private val calibrationPracticeCountdownSlide5 = PreTaskSlideContainer(
        PreTaskSlideView(context, calibrationLayout) as RelativeLayout,
        100, 400, 0
    )
    /**
     * The live calibration view ends the practice countdown, so the level-0 ring set by resetTask
     * is what the user sees first.
     */
    private val calibrationPracticeCountdownSlide6 =
        PreTaskSlideContainer(
            calibrationTaskView,
            -1,
            1,
            com.dalvirel.activityframework.R.raw.beep
        )

    private val calibrationTaskCountdownSlide1 = PreTaskSlideContainer(
        PreTaskSlideView(context, com.dalvirel.activityframework.R.layout.tasks_countdown_3_white) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationTaskCountdownSlide2 = PreTaskSlideContainer(
        PreTaskSlideView(context, com.dalvirel.activityframework.R.layout.tasks_countdown_2_white) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationTaskCountdownSlide3 = PreTaskSlideContainer(
        PreTaskSlideView(context, com.dalvirel.activityframework.R.layout.tasks_countdown_1_white) as RelativeLayout,
        400,
        800,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    private val calibrationTaskCountdownSlide4 = PreTaskSlideContainer(
        PreTaskSlideView(context, com.dalvirel.activityframework.R.layout.tasks_countdown_go_white) as RelativeLayout,
        400,
        2000,
        com.dalvirel.activityframework.R.raw.beepreverb
    )
    /**
     * Another separate inflation of the calibration layout for the task countdown, distinct from
     * the live view in slide 6.
     */
    private val calibrationTaskCountdownSlide5 =
        PreTaskSlideContainer(
            PreTaskSlideView(
                context,
                calibrationLayout
            ) as RelativeLayout, 100, 400, 0
        )
    /**
     * Ends the task countdown on the live calibration view, where advanceCalibrationPractice has
     * already drawn the first random ring.
     */
    private val calibrationTaskCountdownSlide6 =
        PreTaskSlideContainer(
            calibrationTaskView,
            -1,
            1,
            com.dalvirel.activityframework.R.raw.beep
        )

    /**
     * Placed after every property so that all slides and both inflated views exist before
     * resetTask reads them; Kotlin runs initializers and init blocks in textual order.
     */
    init {
        resetTask()
    }
}
