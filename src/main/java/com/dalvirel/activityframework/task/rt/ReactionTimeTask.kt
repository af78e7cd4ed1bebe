/*
 * Runs the reaction time activity inside the task framework. The constructor inflates a layout,
 * hosts a Compose screen in it, announces the task over the net bridge and resets state. When the
 * composable reports its stats, they are cast to RTStats and mapped into an
 * ActivityResultReactionTime. That result is recorded, and then the listener is told testing is
 * done. resetTask clears the injected RTViewModel and rebuilds the slide lists with only the main
 * slide. The tutorial view blocks on a lookup of a downloaded video and starts the task directly
 * when none exists.
 */
package com.dalvirel.activityframework.task.rt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.EvaluationActivityComposable
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.activityframework.task.rt.compose.RTViewModel
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReactionTimeTask(context: Context) : AbstractTask(context), KoinComponent {
    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()
    private val rtViewModel: RTViewModel by inject()

    private val layout_2 = R.layout.task10_reaction_time_1k_v2

    /**
     * Inflated with no parent; mainSlide dereferences this with !!, so a null result makes
     * construction throw.
     */
    private var taskView: RelativeLayout? = LayoutInflater.from(context).inflate(layout_2, null) as RelativeLayout?
    private var reactionTimeView: ComposeView? = taskView?.findViewById(R.id.reaction_time_view)
    /**
     * Property initializers run in declaration order, so taskView must stay declared before this
     * line.
     */
    private val mainSlide = PreTaskSlideContainer(taskView!!, -1, 1, 0)

    companion object {
        const val RT_NET_BRIDGE_MESSAGE_TYPE = "TaskRT"
    }

    init {
        // Announce the task start over the net bridge
        CoroutineScope(Dispatchers.IO).launch {
            val msg = NetBridgeMessage(System.currentTimeMillis(), RT_NET_BRIDGE_MESSAGE_TYPE, "Init", "")
            netBridgeServerService.sendMessage(msg)
        }

        reactionTimeView?.setContent {
            EvaluationActivityComposable(ActivityType.REACTION_TIME, { stats ->
                stats as RTStats
                recordActivityResult(
                    ActivityResultReactionTime(
                        timeDurationMilliseconds = stats.sessionTime.toInt(),
                        dominantAverageTime = stats.dominantAverageTime,
                        nonDominantAverageTime = stats.nonDominantAverageTime,
                        totalAverageTime = stats.totalAverageTime,
                        dominantHand = stats.dominantHand,
                        trialsResults = stats.trialsResults
                    )
                )
                // With no listener set, the result is still recorded but nobody is notified.
                taskListener?.testingDone()
            }, rtViewModel)
        }

        // Called after setContent so the slide lists are populated before the first run.
        resetTask()
    }

    override fun resetTask() {
        rtViewModel.resetTask()
        // Fresh lists on each reset: one main slide and no practice or task countdowns.
        preTaskSlides = arrayListOf(mainSlide)
        practiceCountdownSlides = arrayListOf()
        taskCountdownSlides = arrayListOf()
    }

    override fun getPreTaskDoubleTap(): Int {
        return R.layout.task10_reaction_time_pretaskdoubletap
    }

    override fun getInstructionSound(): Int {
        return R.raw.reaction_time_p1
    }

    override fun getInstructionSound2(): Int {
        return R.raw.reaction_time_p2
    }

    override fun getTaskIntroLayout(): Int {
        return R.layout.task10_reaction_time_intro
    }

    override fun getTutorialView(
        onBackClicked: () -> Unit,
        onStartClicked: () -> Unit
    ): View = runBlocking {
        val tutorialVideoPath =
            tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.REACTION_TIME.id.toLong())?.absolutePath
        // Without a downloaded video the tutorial is skipped: start fires at once and an empty
        // View is returned.
        if (tutorialVideoPath == null) {
            onStartClicked()
            return@runBlocking View(context)
        }
        TutorialView(context, tutorialVideoPath, {
            // The callback's flag picks the action: true goes back and false starts the task.
            if (it) {
                onBackClicked()
            } else {
                onStartClicked()
            }
        })
    }

    override fun getCompletedLayout(): Int {
        return R.layout.task10_reaction_time_completed
    }

    override fun requiresBigScreenViaHdmi(): Boolean {
        return false
    }

    override fun tierDown() {
    }
}
