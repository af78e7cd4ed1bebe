/*
 * Builds the Go/No-Go task screen by inflating a layout and hosting a Compose evaluation inside
 * its ComposeView. When the evaluation finishes, its stats become an ActivityResultGoNoGo, which
 * is recorded before the task listener is told testing is done. Construction sends an "Init" net
 * bridge message in the background, then resets the injected GNG view model and the slide lists.
 * The tutorial view blocks its caller while the downloaded video is looked up. Practice ends after
 * a single advance, and the task itself has no further steps.
 */
package com.dalvirel.activityframework.task.gng

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.AbstractTask
import com.dalvirel.activityframework.task.EvaluationActivityComposable
import com.dalvirel.activityframework.task.PreTaskSlideContainer
import com.dalvirel.activityframework.task.TutorialView
import com.dalvirel.activityframework.task.gng.compose.GNGViewModel
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GoNoGoTask(context: Context) : AbstractTask(context), KoinComponent {
    companion object {
        const val GNG_NET_BRIDGE_MESSAGE_TYPE = "TaskGNG"
    }

    private val tutorialVideosDownloadViewModel: TutorialVideosDownloaderViewModel by inject()
    private val gngViewModel: GNGViewModel by inject()

    private val layout: Int = R.layout.task9_go_nogo_1k
    private var startTime: Long = 0
    private val taskView = LayoutInflater.from(context).inflate(layout, null) as RelativeLayout
    /**
     * Nullable lookup: if the layout has no view with this id, setContent below never runs and no
     * result is ever recorded.
     */
    private val goNoGoView: ComposeView? = taskView.findViewById(R.id.eye_hand_view)

    private val mainSlide = PreTaskSlideContainer(taskView, -1, 1, 0)
    private var practiceSlideCount: Int = -1

    init {
        // The send runs on an IO coroutine, so construction does not wait for it, and any failure
        // stays inside that coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            netBridgeServerService.sendMessage(
                NetBridgeMessage(
                    System.currentTimeMillis(),
                    GNG_NET_BRIDGE_MESSAGE_TYPE,
                    "Init",
                    ""
                )
            )
        }
        goNoGoView?.setContent {
            // The stats are cast to GNGStats, so any other type throws here. Time is narrowed to
            // Int milliseconds, counts become Doubles, and the touch times become an Int list. The
            // result is recorded before testingDone() is called.
            EvaluationActivityComposable(activityType = ActivityType.GO_NO_GO, onTestComplete = { stats ->
                val gngStats = stats as GNGStats
                val results = ActivityResultGoNoGo(
                    timeDurationMilliseconds = gngStats.sessionTime.toInt(),
                    score = gngStats.score.toDouble(),
                    lates = gngStats.totalLateTouches.toDouble(),
                    falseAlarms = gngStats.totalTouchedReds.toDouble(),
                    responseTimes = gngStats.circleTouchTimes.toList().map { it.toInt() }
                )
                recordActivityResult(results)
                // Make sure to call testingDone() when the task is completed
                taskListener?.testingDone()
                Log.d(
                    "GNGGame", "Score: ${results.score} " +
                            "\nLates: ${results.lates} " +
                            "\nFalse Alarms: ${results.falseAlarms} " +
                            "\nResponse Times: ${results.responseTimes} " +
                            "\nTime Duration Milliseconds: ${results.timeDurationMilliseconds}"
                )
            }, gngViewModel)
        }

        // Runs after the Compose content is set, so the view model starts from a clean state.
        resetTask()
    }


    /**
     * Clears the view model and restores one main pre-task slide with no practice or task
     * countdown slides.
     */
    override fun resetTask() {
        gngViewModel.resetTask()
        preTaskSlides = arrayListOf(mainSlide)
        practiceCountdownSlides = ArrayList()
        taskCountdownSlides = ArrayList()
    }

    override fun tierDown() {
    }

    override fun getTutorialView(onBackClicked: () -> Unit, onStartClicked: () -> Unit): View {
        // Blocks the calling thread until the video lookup returns; on the main thread the UI
        // stalls for that time.
        return runBlocking {
            val video = tutorialVideosDownloadViewModel.getTutorialVideo(ActivityType.GO_NO_GO.id.toLong())
            val videoPath = video?.absolutePath

            // Without a downloaded video, start is triggered at once and an empty View is returned
            // in place of the tutorial.
            if (videoPath == null) {
                onStartClicked()
                View(context)
            } else {
                TutorialView(
                    context = context,
                    videoUri = videoPath,
                    callback = { backClicked ->
                        if (backClicked) {
                            onBackClicked()
                        } else {
                            onStartClicked()
                        }
                    },
                )
            }
        }
    }

    override fun advancePractice(): Boolean {
        // The counter starts at -1. The first call makes it 0 and returns false. The second makes
        // it 1, resets it to -1 and returns true, so every practice round takes exactly two calls.
        practiceSlideCount++
        if (practiceSlideCount == 0) return false

        practiceSlideCount = -1
        return true
    }

    override fun advanceTask(): Boolean {
        // Stores when the task started and returns false, so the task has no extra steps beyond
        // the evaluation itself.
        startTime = System.currentTimeMillis()
        return false
    }

    override fun getInstructionSound(): Int {
        return R.raw.go_no_go_p1
    }

    override fun getInstructionSound2(): Int {
        return R.raw.go_no_go_p2
    }

    override fun getPreTaskDoubleTap(): Int {
        return R.layout.task9_go_nogo_pretaskdoubletap
    }

    override fun getTaskIntroLayout(): Int {
        return R.layout.task9_go_nogo_intro
    }

    override fun getCompletedLayout(): Int {
        return R.layout.task9_go_nogo_completed
    }

    override fun requiresBigScreenViaHdmi(): Boolean {
        return true
    }
}
