/*
 * Runs a three-stage acuity test in which a ring image, picked by staircase level and display
 * type, appears in one of four rotations and the viewer answers with the matching swipe.
 * resetTask, called at the end of init, fills the countdown slide lists and starts the right-eye
 * staircase. advancePractice shows three unscored sample rotations before the first scored ring.
 * Each advanceTask call compares the newest recorded gesture with the newest expected one, moves
 * the staircase, and once it settles stores that level and moves on to left eye, then both eyes.
 * showRing appends every expected gesture, so each ring pairs with the next recorded response, and
 * after the both-eyes stage the three levels are recorded together as logMAR values.
 */
package com.dalvirel.activityframework.task.vc

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.constant.RemoteGesture
import com.dalvirel.activityframework.constant.VisualAcuity
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.PreTaskSlideView
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.inject

class VisualClarityTask constructor(context: Context) : AbstractTask(context) {
    /**
     * Staircase for the stage being tested: level picks the drawable and ladder is passed back
     * into nextStaircaseLevel. getDisplayState and showRing dereference it with !!, which holds
     * because resetTask in init always creates one.
     */
    private var currentStep: Staircase? = null
    /**
     * Set back to 0 when practice ends and at each stage change; getSequence pre-increments it.
     */
    private var sequence: Int = 0
    /**
     * Start levels for the both-eyes, left-eye and right-eye staircases; resetTask uses
     * rStartLevel and advanceTask uses the other two when it opens the next stage.
     */
    private var bStartLevel = 0
    private var lStartLevel = 0
    private var rStartLevel = 0
    /**
     * nextInt(4) gives each of the four rotations in showRing the same chance.
     */
    private val rand = Random()

    @Suppress("PrivatePropertyName")
    private val tutorialVideosDownloadViewModel : TutorialVideosDownloaderViewModel by inject()
    /**
     * Root view inflated once in init for the current display type; showRing, advancePractice and
     * resetView find the two ring ImageViews in it, and it is also the last slide of both
     * countdowns.
     */
    @Suppress("PrivatePropertyName")

    private val taskView: RelativeLayout
    /**
     * Built once in init; each resetTask puts them into new lists.
     */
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
    private val preTaskCountdownSlide7: PreTaskSlideContainer
    /**
     * Text of the last expected gesture, used only by getDisplayState.
     */
    private var direction: String? = null

    private var startLadder: Ladder = Ladder.FULL
    override fun getTrial(): Int
        = taskPhase

    /**
     * Text such as SC:5:<ladder> SWIPE_UP; direction is null until the first scored ring, so the
     * text ends in null before that.
     */
    override fun getDisplayState(): String
        = "SC:" + currentStep!!.level + ":" + currentStep!!.ladder + " " + direction

    override fun getInstructionSound(): Int
        = R.raw.visual_clarity_p1
    override fun getInstructionSound2(): Int
        = R.raw.visual_clarity_p2
    /**
     * After advanceTask moves taskPhase to 2 or 3 this gives the left-eye or both-eyes layout;
     * phase 1 and any other value give 0.
     */
    override fun getNextPhase(): Int
        {
            return when (taskPhase) {
                2 -> R.layout.task1_visual_clarity_lefteye
                3 -> R.layout.task1_visual_clarity_botheyes
                else -> 0
            }
        }

    override fun requiresBigScreenViaHdmi(): Boolean {
        return false
    }

    override fun getTaskIntroLayout(): Int
        = R.layout.task1_visual_clarity_intro

    override fun getPreTaskDoubleTap(): Int
        = R.layout.task1_visual_clarity_pretaskdoubletap

    override fun getCompletedLayout(): Int
        = R.layout.task1_visual_clarity_completed

    private var practiceSlideCount = -1
    private var rightEye = -1
    private var leftEye = -1
    private var bothEyes = -1

    override fun getTutorialView(
        onBackClicked: () -> Unit,
        onStartClicked: () -> Unit
    ): View = runBlocking {
        TutorialView(context, tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.VISUAL_CLARITY.id.toLong())?.absolutePath, { wentBack ->
            if (wentBack) {
                onBackClicked.invoke()
            } else {
                onStartClicked.invoke()
            }
        })
    }

    /**
     * Returns the task to its first stage: right eye, phase 1, all three eye results at -1, and a
     * new staircase at rStartLevel.
     */
    override fun resetTask() {
        val v = taskView.findViewById<View>(R.id.visual_clarity_image_even)
        (v as ImageView).setImageDrawable(getDrawable(0))
        v.setVisibility(View.VISIBLE)
        preTaskSlides = arrayListOf(preTaskSlide1)
        practiceCountdownSlides = arrayListOf(preTaskPracticeCountdownSlide1,preTaskPracticeCountdownSlide2,preTaskPracticeCountdownSlide3,preTaskPracticeCountdownSlide4,preTaskPracticeCountdownSlide5,preTaskPracticeCountdownSlide6)
        taskCountdownSlides = arrayListOf(preTaskCountdownSlide1,preTaskCountdownSlide2,preTaskCountdownSlide3,preTaskCountdownSlide4,preTaskCountdownSlide5,preTaskCountdownSlide6,preTaskCountdownSlide7)
        startLadder = Ladder.FULL
        // Three stages: right eye, left eye, both eyes.
        lastPhase = 3
        taskPhase = 1
        rightEye = -1
        leftEye = -1
        bothEyes = -1
        currentStep = Staircase()
        currentStep!!.level = rStartLevel
        currentStep!!.ladder = startLadder
    }

    /**
     * The first three calls show the level-0 ring at 0, 90 and 180 degrees and return false; the
     * fourth resets the count and shows the first scored ring, returning true. Practice rings add
     * no expected response.
     */
    override fun advancePractice(): Boolean {
        practiceSlideCount++
        val current = taskView.findViewById<View>(R.id.visual_clarity_image_even)
        (current as ImageView).setImageDrawable(getDrawable(0))
        current.setVisibility(View.VISIBLE)
        when (practiceSlideCount) {
            0 -> {
                current.setRotation(0.0.toFloat())
            }

            1 -> {
                current.setRotation(90.0.toFloat())
            }

            2 -> {
                current.setRotation(180.0.toFloat())
            }

            else -> {
                // Back to -1 so a repeat practice starts at 0 again; sequence restarts so
                // getSequence gives 1 for the first scored ring.
                practiceSlideCount= -1
                sequence = 0
                showRing()
                return true
            }
        }
        return false
    }

    /**
     * Scores the newest response and decides whether the current stage, or the whole test, is
     * finished.
     */
    override fun advanceTask(): Boolean {
        // Nothing happens until a ring has been shown and a gesture recorded; only the newest pair
        // is compared, e.g. expected SWIPE_LEFT and recorded SWIPE_LEFT gives true.
        if (expectedTaskResponses.size > 0 && recordedTaskResponses.size > 0) {
            val result = expectedTaskResponses[expectedTaskResponses.size - 1] == recordedTaskResponses[recordedTaskResponses.size - 1]
            // Levels are bounded to 0..15, the range that showRing assigns to a view.
            currentStep = nextStaircaseLevel(result, 0, 15, currentStep!!.level, currentStep!!.ladder!!)
            // -1 while the staircase is still running, otherwise the level it settled on.
            val finish = finishStaircase(0, 15)
            // The eye fields are checked in order, so the first still at -1 is the stage being
            // tested.
            if (rightEye == -1 && finish == -1) {
                // No change
                showRing()
            } else if (rightEye == -1 && finish != -1) {
                // reached the level
                rightEye = finish
                // e.g. right eye settles at 7: rightEye becomes 7, a new staircase starts at
                // lStartLevel, and the stage becomes left eye.
                currentStep = Staircase()
                currentStep!!.level = lStartLevel
                currentStep!!.ladder = startLadder
                // taskPhase is set before startNextPhase, so getTrial or getNextPhase read during
                // that call already give the new stage.
                taskPhase = 2
                sequence = 0
                if (taskListener != null) {
                    taskListener!!.startNextPhase()
                }
                resetStaircase()
                showRing()
            } else if (leftEye == -1 && finish == -1) {
                // No change
                showRing()
            } else if (leftEye == -1) {
                // reached the level
                leftEye = finish
                // Same hand-over as above, from left eye to both eyes at bStartLevel.
                currentStep = Staircase()
                currentStep!!.level = bStartLevel
                currentStep!!.ladder = startLadder
                taskPhase = 3
                sequence = 0
                if (taskListener != null) {
                    taskListener!!.startNextPhase()
                }
                resetStaircase()
                showRing()
            } else if (bothEyes == -1 && finish == -1) {
                // No change
                showRing()
            } else if (bothEyes == -1) {
                // reached the level
                bothEyes = finish

                // Done
                currentStep = Staircase()
                // Keeps currentStep non-null so getDisplayState still works after the test ends.
                currentStep!!.level = 0
                currentStep!!.ladder = Ladder.FULL
                // Each stored level is turned into logMAR by VisualAcuity using the display type
                // as well as the level.
                recordActivityResult(
                    ActivityResultVisualClarity(
                        rightEyeAcuity = VisualAcuity.getLogMar(displayType, rightEye),
                        leftEyeAcuity = VisualAcuity.getLogMar(displayType, leftEye),
                        bothEyesAcuity = VisualAcuity.getLogMar(displayType, bothEyes),
                    )
                )
                // The only true result; once all three fields are set, later calls fall through
                // and return false.
                return true
            }
        }
        return false
    }

    /**
     * Hides both ring views.
     */
    override fun resetView() {
        val leOddLayer = taskView.findViewById<View>(R.id.visual_clarity_image_even)
        leOddLayer.visibility = View.INVISIBLE
        val reOddLayer = taskView.findViewById<View>(R.id.visual_clarity_image_odd)
        reOddLayer.visibility = View.INVISIBLE
    }

    /**
     * Shows one scored ring at the current level with a random rotation and records the gesture
     * that answers it.
     */
    private fun showRing() {
        //Show the ring
        val leOddLayer = taskView.findViewById<View>(R.id.visual_clarity_image_even)
        val reOddLayer = taskView.findViewById<View>(R.id.visual_clarity_image_odd)

        //set visibility
        leOddLayer.visibility = View.INVISIBLE
        reOddLayer.visibility = View.INVISIBLE
        (leOddLayer as ImageView).setImageDrawable(getDrawable(currentStep!!.level))
        (reOddLayer as ImageView).setImageDrawable(getDrawable(currentStep!!.level))
        val slot = rand.nextInt(4)
        // Levels are split between the two views, e.g. level 3 uses the odd view and level 4 the
        // even view.
        when (currentStep!!.level) {
            0, 1, 4, 5, 7, 9, 11, 13, 15 -> {
                //LE active
                leOddLayer.setVisibility(View.VISIBLE)
            }

            2, 3, 6, 8, 10, 12, 14 -> {
                //RE active
                reOddLayer.setVisibility(View.VISIBLE)
            }

            else -> {}
        }
        // 0 degrees expects SWIPE_RIGHT, 90 SWIPE_DOWN, 180 SWIPE_LEFT, 270 SWIPE_UP; Android
        // rotation is clockwise, so each slot turns the ring one more quarter turn clockwise. The
        // gesture added here is the one advanceTask compares next.
        when (slot) {
            0 -> {
                leOddLayer.rotation = 0.0f
                reOddLayer.rotation = 0.0f
                this.expectedTaskResponses.add(RemoteGesture.SWIPE_RIGHT)
                direction = RemoteGesture.SWIPE_RIGHT.toString()
            }

            1 -> {
                leOddLayer.rotation = 90.0f
                reOddLayer.rotation = 90.0f
                this.expectedTaskResponses.add(RemoteGesture.SWIPE_DOWN)
                direction = RemoteGesture.SWIPE_DOWN.toString()
            }

            2 -> {
                leOddLayer.rotation = 180.0f
                reOddLayer.rotation = 180.0f
                this.expectedTaskResponses.add(RemoteGesture.SWIPE_LEFT)
                direction = RemoteGesture.SWIPE_LEFT.toString()
            }

            3 -> {
                leOddLayer.rotation = 270.0f
                reOddLayer.rotation = 270.0f
                this.expectedTaskResponses.add(RemoteGesture.SWIPE_UP)
                direction = RemoteGesture.SWIPE_UP.toString()
            }
        }
        // Timestamp taken after the ring has been set up.
        presentationTime = System.currentTimeMillis()
    }

    /**
     * Pre-increments, so the first call after sequence is reset returns 1.
     */
    override fun getSequence(): Int {
        return ++sequence
    }

    override fun tierDown() {
    }

    /**
     * VisualAcuity supplies a resource id for the display type and level; when it has none this
     * returns null, and setImageDrawable(null) leaves the view empty.
     */
    private fun getDrawable(level: Int): Drawable? {
        val drawable = VisualAcuity.getDrawable(displayType, level)
        if (drawable != null) {
            return AppCompatResources.getDrawable(context, drawable)
        }
        return null
    }


    init {
        // The when covers every DisplayType without an else, so a new display type needs its own
        // layout here before this compiles.
        val layout = when (displayType) {
            DisplayType.DISPLAY_1K -> R.layout.task1_visual_clarity_1k
            DisplayType.DISPLAY_4K_32_INCH -> R.layout.task1_visual_clarity_4k_32
            DisplayType.DISPLAY_4K_STANDARD -> R.layout.task1_visual_clarity_4k
        }

        //In between pretaskslides (currently just one, however transitions are included)
        taskView = LayoutInflater.from(context).inflate(layout, null) as RelativeLayout
        preTaskSlide1 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.task1_visual_clarity_pretaskslide_last) as RelativeLayout,
            50,
            100,
            R.raw.sweep
        )
        // Practice countdown: 3, 2, 1, go, a new copy of the ring layout, then the live taskView.
        preTaskPracticeCountdownSlide1 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_3_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide2 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_2_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide3 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_1_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide4 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_go_white) as RelativeLayout,
            400,
            2000,
            R.raw.beepreverb
        )
        preTaskPracticeCountdownSlide5 = PreTaskSlideContainer(
            PreTaskSlideView(context, layout) as RelativeLayout,
            100,
            400,
            0
        )
        preTaskPracticeCountdownSlide6 = PreTaskSlideContainer(
            taskView,
            -1,
            1,
            R.raw.beep
        )
        //The Pre Task
        preTaskCountdownSlide1 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_3_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskCountdownSlide2 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_2_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskCountdownSlide3 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_1_white) as RelativeLayout,
            400,
            800,
            R.raw.beepreverb
        )
        preTaskCountdownSlide4 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.tasks_countdown_go_white) as RelativeLayout,
            400,
            2000,
            R.raw.beepreverb
        )
        // The scored countdown repeats 3, 2, 1 and go, then shows this right-eye instruction slide
        // before the ring layout and the live taskView.
        preTaskCountdownSlide5 = PreTaskSlideContainer(
            PreTaskSlideView(context, R.layout.task1_visual_clarity_righteye) as RelativeLayout,
            400,
            5000,
            0
        )
        preTaskCountdownSlide6 = PreTaskSlideContainer(
            PreTaskSlideView(context, layout) as RelativeLayout,
            100,
            400,
            0
        )

        //The Ring
        preTaskCountdownSlide7 = PreTaskSlideContainer(
            taskView,
            -1,
            1,
            R.raw.beep
        )
        // Runs last because resetTask needs taskView and every slide; the fields declared above
        // this block are already set, since Kotlin runs initialisers and init blocks in
        // declaration order.
        resetTask()
    }
}
