/*
 * Runs the screen for the response-inhibition activity. Initialisation loads the background and
 * target images, adds a border marquee on JVM, builds the presentation screen and starts a
 * three-second presentation, whose callback starts the countdown. The Match is created with this
 * scene as its listener. The first time the match reaches RUNNING, the scene subscribes to
 * pending-target counts and shows them as score text. Each appearing target becomes a TargetUI
 * held in one reference and removed on disappear, countdown or finish, while taps and a matching
 * remote command both report hits to the match.
 */
package com.dalvirel.activityframework.tool.ri

import com.dalvirel.activityframework.constant.AudioType
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.observe
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.settings.SettingsResponseInhibition
import com.dalvirel.activityframework.tool.GenericMatch
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.ui.SceneMarquee
import com.dalvirel.activityframework.ui.TargetUI
import com.dalvirel.remotecontrolframework.model.GenericCommand
import korlibs.platform.Platform
import kotlinx.coroutines.launch

class Scene(config: ToolRunConfig) : GenericScene(config), MatchListener {
    /**
     * Only the most recently shown target is kept, so a target still on screen when another
     * appears can no longer be removed through this reference.
     */
    private var targetUIReference: TargetUI? = null
    private var targetsPresentationScreen: TargetsPresentationScreen? = null
    private var scoreHandlerInitialized = false
    /**
     * The cast throws during construction if the config carries a different settings type.
     */
    private val settings: SettingsResponseInhibition = config.settings as SettingsResponseInhibition

    init {
        this.match = Match(config, this, this)
    }

    override suspend fun doSceneInit() {
        try {
            if (config.settings.background.isImage())
                config.settings.background.loadImage()
            config.settings.targets.forEach {
                it.loadImage()
            }
            // On other platforms no border is drawn.
            if (Platform.isJvm) drawBorders()
            createTargetPresentationScreen()
            // Must follow the screen creation above; with the screen still null the safe call
            // would skip the presentation silently.
            startPresentation(3)
        } catch (e: Exception) {
            // Any loading failure ends in a GAME_CANCELLED callback instead of propagating, and
            // with no callback set it is only printed.
            e.printStackTrace()
            config.callback?.invoke(
                ToolCallback(
                    ToolCallbackType.GAME_CANCELLED,
                    "A problem was detected while loading the activity settings."
                )
            )
        }
    }

    override fun startPresentation(seconds: Int) {
        targetsPresentationScreen?.startPresentation(seconds, true, config.settings.targets)
    }

    private fun targetPresentationCallback() {
        startCountDown()
    }

    private fun createTargetPresentationScreen() {
        targetsPresentationScreen = TargetsPresentationScreen(this) { targetPresentationCallback() }
        sceneContainer.addChild(targetsPresentationScreen!!)
    }

    private fun setPendingTargets(targetsCountDown: Int? = null) {
        // In target mode with 3 pending of totalTargets 10, the bottom score reads "3/10"; a null
        // count or another mode leaves it unchanged.
        if ((match as Match).modeTarget && targetsCountDown != null) {
            setScoreBottomValue("${targetsCountDown}/${settings.totalTargets}")
        }
    }

    private fun initScoreHandler() {
        // Pending-target updates are subscribed once, the first time the match reaches RUNNING.
        if (scoreHandlerInitialized) return
        scoreHandlerInitialized = true
        (match as Match).pendingTargetsSubject.observe { setPendingTargets(it) }
    }

    private fun drawBorders() {
        sceneContainer.addChild(SceneMarquee())
    }

    private fun cleanUpSet() {
        targetUIReference?.removeFromParent()
    }

    override fun onFinished() {
        cleanUpSet()
    }

    override fun onStartCountDown() {
        super.onStartCountDown()
        // Removes any target left from an earlier round before counting down again.
        cleanUpSet()
    }

    override fun onMatchStateChanged(state: GenericMatch.State) {
        super.onMatchStateChanged(state)
        if (state == GenericMatch.State.RUNNING) {
            initScoreHandler()
        }
    }

    override fun targetAppear(target: Target, showProgress: Boolean): TargetUI {
        // The tap handler ignores both callback arguments and only forwards a hit to the match.
        val targetUI = TargetUI(this, config.theme, target) { _, _ -> hitTarget() }
        sceneContainer.addChild(targetUI)
        targetUIReference = targetUI

        return targetUI
    }

    override fun targetDisappear(target: Target) {
        targetUIReference?.removeFromParent()
    }

    override suspend fun sceneDestroy() {
        super.sceneDestroy()
    }

    override fun validHit() {
        // The sound plays in a coroutine, so this returns at once, and nothing plays if no
        // activity manager is set.
        launch {  config.activityManager?.playSound(AudioType.GO_HIT.resourceName)}
    }

    override fun invalidHit() {
        launch {  config.activityManager?.playSound(AudioType.NOGO_HIT.resourceName)}
    }

    private fun hitTarget() {
        (match as Match).hitTarget()
    }

    override fun onBluetoothCommandReceived(command: GenericCommand) {
        super.onBluetoothCommandReceived(command)
        // remote command that counts as a hit on the current target
        if (command.main.toInt() == 1 && command.action.toInt() == 5) {
            hitTarget()
        }
    }

    override fun isTutorialScene(): Boolean {
        return false
    }
}
