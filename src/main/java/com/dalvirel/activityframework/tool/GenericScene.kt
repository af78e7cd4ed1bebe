/*
 * Base KorGE scene for a match-based activity. sceneInit loads fonts and images, registers the
 * scene for Bluetooth commands and balance board data through the injector, builds the background
 * and overlays, and then hands off to the subclass's doSceneInit. Remote commands, the pause
 * button and the pause menu all act on the shared match. Its state changes come back through
 * matchStateChanged, which sets overlay visibility and background video playback. The match starts
 * when the countdown ends, and tutorial scenes get no score area, pause button or pause screen.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.comm.BalanceBoardDataHandler
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.comm.BluetoothMessageHandler
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.observe
import com.dalvirel.activityframework.listener.BalanceBoardListener
import com.dalvirel.activityframework.listener.BluetoothCommandListener
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.ui.Background
import com.dalvirel.activityframework.ui.CountDownScreen
import com.dalvirel.activityframework.ui.PauseButton
import com.dalvirel.activityframework.ui.PauseScreen
import com.dalvirel.activityframework.ui.ScoreArea
import com.dalvirel.activityframework.ui.processNextOnDown
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.ImageLoader
import com.dalvirel.activityframework.util.ImageLoader.ImageType
import com.dalvirel.remotecontrolframework.model.GenericCommand

import korlibs.inject.Injector
import korlibs.korge.input.mouse
import korlibs.korge.scene.Scene
import korlibs.korge.view.BView
import korlibs.korge.view.Container
import korlibs.korge.view.SContainer
import korlibs.korge.view.SolidRect
import korlibs.korge.view.center
import korlibs.korge.view.xy
import korlibs.time.Time

import kotlin.time.Duration.Companion.milliseconds

abstract class GenericScene(val config: ToolRunConfig) : Scene(), GenericMatchListener,
    BluetoothCommandListener, BalanceBoardListener {
    private var background: Background? = null
    private var scoreArea: ScoreArea? = null
    private var pauseButton: PauseButton? = null
    private var pauseScreen: Container? = null
    private var countDownScreen: CountDownScreen? = null

    /**
     * Starts as MatchEmpty. createScoreArea subscribes to whichever instance is here when it runs,
     * after doSceneInit, so a match assigned later leaves the score area observing the previous
     * one.
     */
    protected var match: GenericMatch = MatchEmpty(config)

    abstract suspend fun doSceneInit()

    override fun onBalanceBoardDataReceived(data: BalanceBoardDataUpdate) {
    }

    /**
     * Only these four main/action pairs are acted on, and any other command is ignored. The resume
     * pair does not resume at once: it runs the countdown first, so the match restarts only when
     * the countdown ends.
     */
    override fun onBluetoothCommandReceived(command: GenericCommand) {
        if (command.main.toInt() == 1 && command.action.toInt() == 0x0D) {
            pauseMatch()
        } else if (command.main.toInt() == 2 && command.action.toInt() == 0x05) {
            resumeMatch()
        } else if (command.main.toInt() == 2 && command.action.toInt() == 0x06) {
            restartMatch()
        } else if (command.main.toInt() == 2 && command.action.toInt() == 0x07) {
            cancelMatch()
        }
    }

    /**
     * Order matters: listeners are registered before any UI exists. The countdown screen is added
     * after the background, so it draws above it. The score area and pause button are added after
     * doSceneInit, so they sit above the subclass's content.
     */
    override suspend fun SContainer.sceneInit() {
        loadFonts()
        loadImages()
        initBluetoothHandler(injector)
        initBalanceBoardHandler(injector)
        createBackground()
        createPauseScreen()
        createCountDownScreen()
        // Runs after the pause and countdown screens exist but before the score area subscribes to
        // match, so a match assigned here is the one whose timer and score are shown.
        doSceneInit()
        // Any mouse release in the scene lets targets process the next press
        (sceneContainer as? BView)?.bviewAll?.forEach {
            it.mouse.up {
                processNextOnDown = true
            }
        }
        if (!isTutorialScene()) {
            createScoreArea()
            createPauseButton()
            // Both stay hidden until the match reports RUNNING, when onMatchStateChanged shows
            // them.
            scoreArea?.visible = false
            pauseButton?.visible = false
        }
    }

    abstract fun isTutorialScene(): Boolean

    /**
     * Reached either when the countdown screen finishes or directly from startCountDown. Tutorial
     * scenes do nothing here, so the countdown never starts their match.
     */
    private fun countDownCallback() {
        if (!isTutorialScene()) {
            config.callback?.invoke(ToolCallback(ToolCallbackType.COUNTDOWN_FINISHED))
            match.start()
            // A video background is hidden by drawBackground and shown only once play starts here.
            if (config.settings.background.isVideo()) {
                background?.visible = true
                background?.playVideo()
            }
        }
    }

    private suspend fun initBluetoothHandler(injector: Injector) {
        val bluetoothMessageHandler = injector.get<BluetoothMessageHandler>()
        bluetoothMessageHandler.addBluetoothCommandListener(this)
    }

    private suspend fun initBalanceBoardHandler(injector: Injector) {
        val balanceBoardDataHandler = injector.get<BalanceBoardDataHandler>()
        balanceBoardDataHandler.addBalanceBoardListener(this)
    }

    // A scene that is left stops taking commands and board data.
    override suspend fun sceneDestroy() {
        injector.get<BluetoothMessageHandler>().removeBluetoothCommandListener(this)
        injector.get<BalanceBoardDataHandler>().removeBalanceBoardListener(this)
    }

    /**
     * The FINISHED and PAUSED parent hooks run before onMatchStateChanged, so overriding
     * onMatchStateChanged cannot skip stopping the video or showing the pause screen.
     */
    override fun matchStateChanged(state: GenericMatch.State) {
        if (state == GenericMatch.State.FINISHED) {
            onFinishedParent()
        } else if (state == GenericMatch.State.PAUSED) {
            onPausedParent()
        }
        onMatchStateChanged(state)
    }

    private fun onPausedParent() {
        pauseScreen?.let {
            sceneContainer.addChild(it)
        }
        onPaused()
    }

    private fun onFinishedParent() {
        background?.stopVideo()
        onFinished()
    }

    open fun onFinished() {}
    open fun onPaused() {}

    private fun createCountDownScreen() {
        // Created for tutorial scenes as well, but startCountDown never starts it for them.
        countDownScreen = CountDownScreen(this) {
            countDownCallback()
        }
        sceneContainer.addChild(countDownScreen!!)
    }

    open fun startPresentation(seconds: Int) {}

    private fun createScoreArea() {
        scoreArea = ScoreArea(this, config.theme).apply {
            sceneContainer.addChild(this)
        }
        // The emitted value is used as milliseconds. For example, 75000 becomes a duration of 75 s
        // and is shown as "01:15". Null emissions leave the text unchanged.
        match.matchTimerSecondsSubject.observe {
            it?.let { msecs ->
                val duration = msecs.toDouble().milliseconds
                val timeStr = Time(duration).format("mm:ss")
                setScoreBottomValue(timeStr)
            }
        }
        match.scoreSubject.observe {
            setScoreTopValue(it)
        }
    }

    private fun createBackground() {
        background = Background(config.settings.background, this).apply {
            sceneContainer.addChild(this)
        }
    }

    private fun drawBackground() {
        if (background != null) {
            if (background == sceneContainer.getChildAtOrNull(1) && config.settings.background.isImage()) {
                return
            }
            val idx = sceneContainer.children.indexOf(background!!)
            if (idx != -1) {
                for (x in 0..idx) {
                    sceneContainer.removeChild(sceneContainer.firstChild)
                }
            }
        }
        background = if (!isTutorialScene()) {
            Background(config.settings.background, this)
        } else {
            null
        }
        background?.let { back ->
            SolidRect(1920.0, 1080.0, config.theme.backgroundColor).also {
                sceneContainer.addChildAt(it, -1)
            }.xy(960.0, 540.0).center()
            sceneContainer.addChildAt(back, 1)
            if (config.settings.background.isVideo()) {
                background?.visible = false
            }
        }
    }

    protected fun setScoreTopValue(score: Int? = null) {
        // A null score leaves the area unchanged. Otherwise the top text is set with size 35.
        score?.let { scoreArea?.setValues(it.toString(), 35.0) }
    }

    protected fun setScoreBottomValue(value: String? = null) {
        value?.let { scoreArea?.setValues(bottomValue = it, bottomSize = 25.0) }
    }

    private fun createPauseButton() {
        // The button pauses the match, and the resulting PAUSED state then brings up the pause
        // screen through matchStateChanged.
        pauseButton = PauseButton(this) {
            pauseMatch()
        }.apply {
            sceneContainer.addChild(this)
        }
    }

    private fun createPauseScreen() {
        if (!isTutorialScene()) {
            // The pause screen is built only for non-tutorial scenes, so setPauseScreenState does
            // nothing for tutorials. Choosing any menu entry first removes the screen and hides
            // the score area and button. RUNNING shows them again later.
            pauseScreen = PauseScreen(this, config.theme) { action ->
                setPauseScreenState(false)
                scoreArea?.visible = false
                pauseButton?.visible = false
                when (action) {
                    // Each action goes through the same private methods used by the remote
                    // commands, so both input paths behave alike.
                    PauseScreen.PauseMenuButtonType.MAIN_MENU -> cancelMatch()
                    PauseScreen.PauseMenuButtonType.RESTART -> restartMatch()
                    PauseScreen.PauseMenuButtonType.RESUME -> resumeMatch()
                }
            }
        }
    }

    private fun pauseMatch() {
        match.pause()
    }

    private fun cancelMatch() {
        match.cancel()
    }

    private fun resumeMatch() {
        startCountDown()
    }

    private fun restartMatch() {
        // startPresentation does nothing unless a subclass overrides it. The 3 is passed on as the
        // presentation length in seconds.
        match.restart()
        startPresentation(3)
    }

    private fun setPauseScreenState(enabled: Boolean) {
        if (enabled) {
            pauseScreen?.let {
                sceneContainer.addChild(it)
            }
        } else {
            pauseScreen?.removeFromParent()
        }
    }

    private fun isPaused(): Boolean {
        return match.state == GenericMatch.State.PAUSED
    }

    /**
     * Two passes run here. The first controls playback only when the background is a video, and
     * the second updates the overlays for any background. A subclass that overrides this without
     * calling super loses both.
     */
    open fun onMatchStateChanged(state: GenericMatch.State) {
        if (config.settings.background.isVideo()) {
            when (state) {
                GenericMatch.State.NOT_STARTED -> {
                }

                GenericMatch.State.RUNNING -> background?.playVideo()
                GenericMatch.State.PAUSED -> background?.pauseVideo()
                // An abrupt end resets the video here, and the second pass then stops it as well.
                GenericMatch.State.FINISHED_ABRUPT -> background?.resetVideo()
                GenericMatch.State.FINISHED -> {
                }

                else -> {}
            }
        }
        when (state) {
            GenericMatch.State.NOT_STARTED -> {
            }

            GenericMatch.State.RUNNING -> {
                // Entering RUNNING is what removes the pause screen and reveals the score area and
                // pause button after a countdown.
                setPauseScreenState(false)
                scoreArea?.visible = true
                pauseButton?.visible = true
            }
            GenericMatch.State.PAUSED -> setPauseScreenState(true)
            GenericMatch.State.FINISHED -> {
            }

            GenericMatch.State.FINISHED_ABRUPT -> {
                background?.stopVideo()
            }
        }
    }

    open fun onStartCountDown() {}

    protected fun startCountDown(seconds: Int = 3) {
        // A fast start or a tutorial skips the overlay, the COUNTDOWN_STARTED callback and
        // onStartCountDown. For tutorials, countDownCallback then does nothing.
        if (config.fastToolStart || isTutorialScene()) {
            countDownCallback()
            return
        }
        config.callback?.invoke(ToolCallback(ToolCallbackType.COUNTDOWN_STARTED))
        onStartCountDown()
        // When the countdown screen finishes, it calls countDownCallback through the lambda given
        // in createCountDownScreen.
        countDownScreen?.startCountDown(seconds)
    }

    /**
     * Runs first in sceneInit, before any overlay or subclass view is built.
     */
    private suspend fun loadFonts() {
        val fontLoader = injector.get<FontLoader>()
        fontLoader.load(FontLoader.Font.NORMAL_FONT)
        fontLoader.load(FontLoader.Font.BOLD_FONT)
        fontLoader.load(FontLoader.FontTTF.NORMAL_FONT)
        fontLoader.load(FontLoader.FontTTF.NOTO_SANS_SC_BOLD)
    }

    private suspend fun loadImages() {
        // Loads in one call the images that the scene's shared overlays and tutorial controls draw
        // on.
        injector.get<ImageLoader>().load(
            arrayListOf(
                ImageType.TUTORIAL_STEP_BACK,
                ImageType.TUTORIAL_STEP_FORWARD,
                ImageType.DALVIREL_LOGO,
                ImageType.PAUSE,
                ImageType.PLAY,
                ImageType.HEART,
                ImageType.RESTART,
            ),
        )
    }
}
