/*
 * Hosts one activity tool inside an Android view. It can run a Korge tutorial first, then builds
 * the tool's child view for the activity type and lays out the score, stats and button overlays
 * around it. It also drives the guide, countdown, pause, restart and finish flow. Control enters
 * through updateFromSetting, which picks the child view in appendToolView, sets per-type
 * visibility and the shouldShow flags in configureUIForTool, then starts through the guide layer,
 * the countdown layer, or directly from the background video's playVideo callback. The child view
 * reports back through the SENToolUIUpdateProtocol methods, which write to the overlay labels,
 * while detector touches and commands given to bluetoothCommandReceived become calls on the child
 * view. cleanUpResources cancels the pending countdown tick, stops the video and detaches every
 * layer, so it must run before the view is dropped.
 */
package com.dalvirel.activityframework.tool.tools

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.databinding.LayoutParentViewBinding
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.korge.KorgeToolView
import com.dalvirel.activityframework.tool.objects.SENToolUIParams
import com.dalvirel.activityframework.tool.tools.dp.SENDPToolChildView
import com.dalvirel.activityframework.tool.tools.dv.SENDVToolChildView
import com.dalvirel.activityframework.tool.tools.mot.SENMOTToolChildView
import com.dalvirel.activityframework.tool.tools.nfs.SENNFSToolChildView
import com.dalvirel.activityframework.tool.tools.pt.SENPTToolChildView
import com.dalvirel.activityframework.tool.tools.sc.SENSCToolChildView
import com.dalvirel.activityframework.tool.tools.spm.SENSPMToolChildView
import com.dalvirel.activityframework.tool.tools.sps.SENSPSToolChildView
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerCountdown
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerGuide
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerPause
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerScoreCalc
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton
import com.dalvirel.activityframework.tool.tools.ui.SENLivesView
import com.dalvirel.activityframework.tool.tools.ui.SENTargetsRemainedView
import com.dalvirel.activityframework.tool.tools.ui.SENTrialsView
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.activityframework.tool.tools.vats.SENVATSToolChildView
import com.dalvirel.activityframework.tool.tools.vmi.SENVMIToolChildView
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDepthPerception
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsKeepAway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsNearFarShift
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsShapeCancellation
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialMemory
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialSequence
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import com.dalvirel.baseframework.model.activitysettings.activityType
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import java.util.Locale

/**
 * The context must be an Activity, because both the tutorial setup and continueToTool cast it to
 * one and would throw ClassCastException otherwise. settings is replaced on every
 * updateFromSetting call, and delegate receives the final result or the cancellation.
 */
class ToolParentAndroidView(context: Context,
    val toolRunConfig : ToolRunConfig,
    var settings: ActivitySettings, var delegate : ToolCallbackProtocol?) :
    AbstractToolParentView(context), SENToolUIUpdateProtocol {

    // MARK: Properties

    // lazy bindings
    private val binding: LayoutParentViewBinding by lazy { LayoutParentViewBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Read through the binding on every access; it shows the background asset, and its playVideo
     * callbacks are where games start or resume.
     */
    private val bgMediaView get() = binding.bgMediaView.root

    // tool handling
    private val activityType : ActivityType = settings.activityType
    /**
     * While true, updateFromSetting only stores the settings; continueToTool clears it once the
     * tutorial ends.
     */
    private var playTutorial = toolRunConfig.playTutorial

    /**
     * Teardown order matters: the countdown is cancelled before the game is killed so a queued
     * tick cannot start a new game afterwards, and children are emptied before the layers are
     * detached.
     */
    override fun cleanUpResources() {
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameEnd, CommandConstant.Action.Zero)

        // Removing the callback stops a delayed tick; nulling the runnable makes a tick already
        // queued through post return early.
        runnableCountdown?.let { handlerCountdown?.removeCallbacks(it) }
        runnableCountdown = null
        bgMediaView.stopVideo()
        toolView?.killGame()
        toolView?.removeAllViews()
        bgMediaView.removeAllViews()
        container.removeAllViews()
        tutorialContainer?.removeAllViews()

        removeView(bgMediaView)
        toolView?.let { removeView(it) }
        tutorialContainer?.let { removeView(it) }
        removeView(container)

        // Video resources are released after the view is detached; with toolView null, every later
        // ?. call on it does nothing.
        bgMediaView.releaseVideoResources()
        toolView = null
    }

    /**
     * Runs during construction, so the layout is inflated and all listeners exist before the first
     * updateFromSetting call.
     */
    init {
        initSubviews()
    }

    /**
     * Status updates are dropped when no toolStatusCallback is registered.
     */
    private fun setToolStatus(status: ToolCallback) {
        toolStatusCallback?.invoke(status)
    }

    /**
     * Looks up every overlay and hides it, so only configureUIForTool decides which ones appear
     * for the current tool.
     */
    private fun initSubviews() {
        // main container
        container = binding.root

        // only used if we need to play a tutorial
        if (toolRunConfig.playTutorial) {
            // The real tool's layout stays hidden, though still laid out, until continueToTool
            // shows it.
            container.visibility = View.INVISIBLE
            // The tutorial gets its own ToolRunConfig built from the settings, not the caller's
            // config.
            val korgeView = KorgeToolView(
                context as Activity,
                ToolRunConfig(settings),
                object : ToolCallbackProtocol {
                    // Finishing, skipping, or an unsupported game type all go on to the real tool;
                    // only an explicit cancel reports TUTORIAL_CANCELLED instead.
                    override fun invalidGameType(view: AbstractToolParentView) {
                        continueToTool()
                    }

                    override fun tutorialCancelled() {
                        setToolStatus(ToolCallback(ToolCallbackType.TUTORIAL_CANCELLED))
                    }

                    override fun tutorialFinish() {
                        continueToTool()
                    }

                    override fun tutorialSkipped() {
                        continueToTool()
                    }

                    override fun toolCancelled(
                        view: AbstractToolParentView,
                        message: String?
                    ) {
                        // A tool cancellation inside the tutorial is forwarded to this view's
                        // delegate unchanged.
                        if (this@ToolParentAndroidView.delegate != null) {
                            this@ToolParentAndroidView.delegate?.toolCancelled(view, message)
                        }
                    }

                    // Results produced by the tutorial are ignored.
                    override fun toolFinishWithResult(
                        sensToolResult: SENToolResult,
                        view: AbstractToolParentView
                    ) {}

                    // Runs on the UI thread because the tutorial can call back from elsewhere.
                    // Clearing playTutorial before calling updateFromSetting is what lets that
                    // call actually append and start the tool.
                    private fun continueToTool() {
                        (this@ToolParentAndroidView.context as Activity).runOnUiThread {
                            this@ToolParentAndroidView.removeView(this@ToolParentAndroidView.tutorialContainer)
                            this@ToolParentAndroidView.container.visibility = VISIBLE
                            this@ToolParentAndroidView.playTutorial = false
                            this@ToolParentAndroidView.updateFromSetting(this@ToolParentAndroidView.settings)
                        }
                    }
                }
            )
            // Added to this view rather than to the container, at full size, so it covers the
            // hidden container while it runs.
            tutorialContainer = korgeView
            // status updates from the tutorial are passed on to our own listener
            korgeView.setToolStatusListener { tutorialToolCallback -> setToolStatus(tutorialToolCallback) }
            tutorialContainer!!.visibility = VISIBLE
            tutorialContainer!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addView(tutorialContainer)
            // Passing the settings is what starts the tutorial content.
            tutorialContainer!!.updateFromSetting(settings)
        }

        // overlay elements
        scoreCanvas = container.findViewById(R.id.scoreCanvas)
        // Every overlay starts hidden; configureUIForTool turns on the ones each activity type
        // uses.
        scoreCanvas?.visibility = GONE

        textViewGameStatsCentre1 = container.findViewById(R.id.textViewGameStatsCentre1)
        textViewGameStatsCentre1?.visibility = GONE

        textViewGameStatsCentre2 = container.findViewById(R.id.textViewGameStatsCentre2)
        textViewGameStatsCentre2?.visibility = GONE

        textViewGameStatsLeft1 = container.findViewById(R.id.textViewGameStatsLeft1)
        textViewGameStatsLeft1?.text = ""
        textViewGameStatsLeft1?.visibility = GONE

        livesView = container.findViewById(R.id.layoutLives)
        livesView?.visibility = GONE

        trialsView = container.findViewById(R.id.layoutTrials)
        trialsView?.visibility = GONE

        // Looked up from this view rather than the container; findViewById searches the whole
        // subtree, so either works.
        targetsRemainedView = findViewById(R.id.layoutTargetsRemained)
        targetsRemainedView?.visibility = GONE

        // Only looked up here; its touch listener is attached in initHandlers.
        viewTouchDetector = container.findViewById(R.id.viewTouchDetector)

        btnPause = findViewById(R.id.btnPause)
        btnPause?.visibility = INVISIBLE
        // With a hidden pause button, drawing is turned off and initHandlers binds a long press
        // instead of a click.
        if (!toolRunConfig.pauseVisible) {
            btnPause?.setDrawEnabled(false)
        }

        btnComplete = container.findViewById(R.id.btnComplete)
        btnComplete?.visibility = GONE

        btnFlip = container.findViewById(R.id.btnFlip)
        btnFlip?.visibility = GONE

        layoutPause = container.findViewById(R.id.layoutPause)

        // Each layer builds its own subviews before it is hidden, so it is ready when shown later.
        layoutPause?.initSubviews()
        layoutPause?.visibility = GONE

        layoutCountdown = container.findViewById(R.id.layoutCountdown)
        layoutCountdown?.initSubviews()
        layoutCountdown?.visibility = GONE

        layoutGuide = container.findViewById(R.id.layoutGuide)
        layoutGuide?.initSubviews()
        layoutGuide?.visibility = GONE

        layoutScoreCalc = container.findViewById(R.id.layoutScoreCalc)
        layoutScoreCalc?.initSubviews()
        layoutScoreCalc?.visibility = GONE

        // Called last because the listeners reference the views found above; any that were not
        // found are skipped through ?.
        initHandlers()
    }

    private fun initHandlers() {
        // Captured once when the listener is created, matching the fixed activityType.
        val type = settings.activityType

        viewTouchDetector?.setOnTouchListener listener@ { v, event ->
            val pointerId = event.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
            val action = event.actionMasked

            // position of the pointer that triggered the action
            val x: Int = event.getX(pointerId).toInt()
            val y: Int = event.getY(pointerId).toInt()
            val point = Point(x, y)

            // The first finger always taps down, and any touch hides the flip button.
            if (action == MotionEvent.ACTION_DOWN) {
                this.toolView?.handleTapDown(point)
                this.btnFlip?.visibility = GONE
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // do we allow multiple touches?
                val goalView = type == ActivityType.EYE_HAND_COORDINATION || type == ActivityType.CHOICE_REACTION  || type == ActivityType.VISUAL_SEARCH || type == ActivityType.SHAPE_CANCELLATION
                if (goalView) {
                    this.toolView?.handleTapDown(point)
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves are tracked only for the pointer at index 0.
                this.toolView?.handleMoveTo(point)
            } else if (action == MotionEvent.ACTION_UP) {
                this.toolView?.handleTapUp(point)
            }

            // Returning true consumes every event, so the detector keeps receiving the rest of the
            // gesture.
            true
        }

        btnComplete?.setText(R.string.complete)
        // A press arms completion on ACTION_DOWN, and the matching ACTION_UP fires complete()
        // once. isCompleting then blocks further presses until releaseCompleting resets both
        // flags.
        btnComplete?.setOnTouchListener { v, event ->
            // if we are already completing, we don't want to do anything else
            if (isCompleting) return@setOnTouchListener true

            // only a press that started on this button registers as a complete
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                canHandleComplete = true
            } else if (event.getAction() == MotionEvent.ACTION_UP && canHandleComplete) {
                canHandleComplete = false

                if (!isCompleting) {
                    isCompleting = true
                    this@ToolParentAndroidView.toolView?.complete()
                }
            }
            true
        }

        // Flip is only reachable in Copy and Trace mode 2, the only case where configureUIForTool
        // shows this button.
        btnFlip?.setOnClickListener { v -> this@ToolParentAndroidView.toolView?.flip() }

        // Shared by both pause styles: stops the background video, then opens the pause menu.
        val f: () -> Unit = { bgMediaView.stopVideo(); showGameMenu() }

        if (toolRunConfig.pauseVisible) {
            btnPause?.setOnClickListener { f() }
        } else {
            // hidden: long press to activate
            btnPause?.setOnLongClickListener {
                f()
                true
            }
        }

        // The pause layer's buttons lead to resume through a countdown, a full restart, or
        // cancelling the run.
        layoutPause?.btnResume?.setOnClickListener { v -> doResume() }

        layoutPause?.btnRestart?.setOnClickListener { v -> doRestart() }

        layoutPause?.btnMainMenu?.setOnClickListener { v -> goToMainMenu() }

        // Lets the user leave while the countdown is waiting for a Bluetooth start.
        layoutCountdown?.btnMainMenu?.setOnClickListener { v -> goToMainMenu() }
    }

    /**
     * Always stores the new settings. The tool is built and started only when no tutorial is
     * pending; during a tutorial, continueToTool calls back here later.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {
        this.settings = activitySettings

        // if we are not playing a tutorial, send the setting to the tool views
        if (!playTutorial) {
            // GAME_STARTED is reported before the child view exists.
            setToolStatus(ToolCallback(ToolCallbackType.GAME_STARTED))

            // init the tool
            appendToolView()

            // These dp sizes are converted with the screen density after configureUIForTool has
            // set visibility, so a hidden label contributes 0. For example, at density 2.75 the
            // label width is ceil(412.5) = 413 px, and a visible score label gives ceil(137.5) =
            // 138 px.
            val dm = getResources().getDisplayMetrics()
            SENToolUIParams.labelWidth = Math.ceil(150 * dm.density.toDouble()).toInt()
            SENToolUIParams.scoreHeight =
                (if (textViewGameStatsCentre1?.visibility == VISIBLE) Math.ceil(50 * dm.density.toDouble()) else 0).toInt()
            SENToolUIParams.timeHeight =
                (if (textViewGameStatsCentre2?.visibility == VISIBLE) Math.ceil(35 * dm.density.toDouble()) else 0).toInt()
            SENToolUIParams.completeHeight =
                (if (btnComplete?.visibility == VISIBLE) Math.ceil(50 * dm.density.toDouble()) else 0).toInt()

            // Start order: guide first (its continue button may lead into the countdown), then the
            // countdown, then a direct start.
            if (this.shouldShowLayoutGuide) {
                showLayoutGuide()
            } else if (this.shouldShowLayoutCountdown) {
                if (!this.shouldWaitForBluetoothToStart) showLayoutCountdown(true)
                else {
                    layoutCountdown?.visibility = VISIBLE
                    layoutCountdown?.startWaitingForBluetooth()
                }
            } else {
                // A direct start sends TouchInput first, then starts the game from the video
                // callback.
                RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero)
                if (toolRunConfig.pauseVisible) {
                    btnPause?.visibility = VISIBLE
                }
                bgMediaView.playVideo {
                    this.startGame()
                }
            }
        }
    }

    /**
     * Builds the child view for the activity type. Unmatched types leave toolView unchanged and
     * skip configureUIForTool, so the overlays stay hidden, every flag stays false, and
     * updateFromSetting takes the direct-start path.
     */
    private fun appendToolView() {
        when (activityType) {
            ActivityType.DYNAMIC_VISION -> toolView = SENDVToolChildView(context, null, this)
            ActivityType.RECOGNITION_SPEED -> toolView = SENPTToolChildView(context, null, this)
            ActivityType.KEEP_AWAY -> toolView = SENMOTToolChildView(context, null, this)
            ActivityType.DEPTH_PERCEPTION -> toolView = SENDPToolChildView(context, null, this)
            ActivityType.NEAR_FAR_SHIFT -> toolView = SENNFSToolChildView(context, null, this)

            // separate screens
            ActivityType.VISUAL_SEARCH -> toolView = SENVATSToolChildView(context, null, this)
            ActivityType.SHAPE_CANCELLATION -> toolView = SENSCToolChildView(context, null, this)
            ActivityType.COPY_AND_TRACE -> toolView = SENVMIToolChildView(context, null, this)
            ActivityType.SPATIAL_MEMORY -> toolView = SENSPMToolChildView(context, null, this)
            ActivityType.SPATIAL_SEQUENCE -> toolView = SENSPSToolChildView(context, null, this)

            else -> {}
        }

        toolView?.let { toolView ->
            toolView.initSubviews()
            toolView.updateFromSetting(settings)

            // insert it after the bgview so it can be the interactable
            // but behind the overlays
            val bgIndex = container.indexOfChild(bgMediaView)
            container.addView(toolView, bgIndex + 1)

            // now that we have the views setup
            // we can configure the layout and label meanings
            configureUIForTool()
        }
    }

    private fun configureUIForTool() {
        // The default background is applied first; the Keep Away and Near Far Shift branches
        // replace it with a bundled plain asset.
        val backgroundAsset = settings.backgroundAssetOrDefault
        bgMediaView.set(backgroundAsset)

        // Visual Search shows both centre labels and goes through the guide and then a countdown.
        if (settings is ActivitySettingsVisualSearch) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            textViewGameStatsCentre2?.visibility = VISIBLE

            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = true
            this.shouldWaitForBluetoothToStart = false
        } else if (settings is ActivitySettingsDynamicVision) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.textViewGameStatsCentre2?.visibility = VISIBLE
            this.textViewGameStatsLeft1?.visibility = VISIBLE
            this.livesView?.visibility = VISIBLE
            this.shouldShowLayoutCountdown = false
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = false
        } else if (settings is ActivitySettingsRecognitionSpeed) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.textViewGameStatsCentre2?.visibility = VISIBLE
            this.livesView?.visibility = VISIBLE
            this.shouldShowLayoutCountdown = false
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = false
        } else if (settings is ActivitySettingsKeepAway) {
            this.livesView?.visibility = VISIBLE
            this.shouldShowLayoutCountdown = false
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = false
            val bg = Asset.bundled("bg_black.png")
            bgMediaView.set(bg)
        } else if (settings is ActivitySettingsDepthPerception) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.livesView?.visibility = VISIBLE
            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = true
        } else if (settings is ActivitySettingsNearFarShift) {
            // The settings were already checked to be this type, so this cast cannot fail.
            val `as` = (settings as ActivitySettingsNearFarShift?)!!
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.textViewGameStatsCentre2?.visibility = VISIBLE
            // an unlimited session has to be completed by hand
            this.shouldShowButtonComplete =
                `as`.sessionDuration == -1
            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = true
            val bg_weight = Asset.bundled("bg_white.png")
            bgMediaView.set(bg_weight)
        } else if (settings is ActivitySettingsShapeCancellation) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.shouldShowButtonComplete = true
            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = true
            this.shouldWaitForBluetoothToStart = false
        } else if (settings is ActivitySettingsCopyAndTrace) {
            val `as` = (settings as ActivitySettingsCopyAndTrace?)!!
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.shouldShowButtonComplete = true
            // The flip button appears only when mode equals 2, and the next ACTION_DOWN on the
            // touch detector hides it again.
            btnFlip?.visibility = if (`as`.mode == 2)
                VISIBLE
            else
                GONE
            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = false
        } else if (settings is ActivitySettingsSpatialMemory || settings is ActivitySettingsSpatialSequence) {
            this.scoreCanvas?.visibility = VISIBLE
            this.textViewGameStatsCentre1?.visibility = VISIBLE
            this.textViewGameStatsCentre2?.visibility = VISIBLE
            this.shouldShowLayoutCountdown = true
            this.shouldShowLayoutGuide = false
            this.shouldWaitForBluetoothToStart = false
        } else bgMediaView.set(backgroundAsset)

        // Run last because the score canvas height depends on the second centre label's visibility
        // set just above. It does nothing if a layout was already completed.
        layoutTextViews()
    }

    // MARK: Layout

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Every layout pass stretches the container and tool view to this view's bounds and
        // re-places the trials bar.
        super.onLayout(changed, left, top, right, bottom)
        this.layoutSubviews()
    }

    private fun layoutSubviews() {
        val w = this.width
        val h = this.height
        // While unmeasured there is nothing to place.
        if (w == 0 || h == 0) return

        container.layout(0, 0, w, h)

        this.toolView?.layout(0, 0, w, h)

        layoutTextViews()

        val dm = getResources().getDisplayMetrics()
        // The trials bar spans the width minus 16 dp on each side, 24 dp tall, and sits 30 dp
        // above the bottom. For example, at density 2 and height 1920 px, it is 48 px tall at y
        // 1860, leaving 12 px below it.
        trialsView?.layoutParams = RelativeLayout.LayoutParams(
            (w - 32 * dm.density).toInt(),
            (24 * dm.density).toInt()
        )
        trialsView?.translationX = 16 * dm.density
        trialsView?.translationY = h - 30 * dm.density
    }

    /**
     * places the score canvas and the stat labels based on the screen width and the current activity type
     */
    private var didLayout = false
    /**
     * Places the score canvas and labels relative to the horizontal centre. The result is cached
     * through didLayout until forceRedraw clears it.
     */
    private fun layoutTextViews() {
        // don't layout again
        if (didLayout) return

        val width = this.width
        val height = this.height

        // only mark the layout as done once we have our width and height
        if (width > 0 && height > 0) didLayout = true

        val density = getResources().getDisplayMetrics().density.toDouble()

        // Sizes below are in dp and multiplied by density when applied.
        val doubleLabelWidth = 96
        val singleLabelWidth = 170

        val doubleLabelHeightSingleLine = 41
        val doubleLabelHeightDoubleLines = 66

        val singleLineHeightMulline = 32
        val multiLineLabel1Height = 32

        val multiLineLabel2Height = 22

        // horizontal inset of the centre labels on each side of the score canvas
        val multiLineLabel1X = 3

        val labelY = 0
        val multiLineLabel1Y = 3
        val multiLineLabel2Y = 38

        // the score canvas is taller while the second centre label is shown
        val scoreCanvasHeight =
            if (textViewGameStatsCentre2?.visibility == VISIBLE) doubleLabelHeightDoubleLines else doubleLabelHeightSingleLine

        // Dynamic Vision and Recognition Speed use a 170 dp canvas. For example, at density 2 and
        // width 1080 px, the canvas is 340 px wide at x 370, the centre labels are 328 px wide at
        // x 376, and the side label starts at 540 + 170 + 20 = 730 px.
        if ((
                    this@ToolParentAndroidView.activityType === ActivityType.DYNAMIC_VISION) || (this@ToolParentAndroidView.activityType === ActivityType.RECOGNITION_SPEED
                    )) {
            // DV and PT use a wider score canvas

            val scoreCanvasParams = RelativeLayout.LayoutParams(
                (singleLabelWidth * density).toInt(),
                (scoreCanvasHeight * density).toInt()
            )
            scoreCanvas?.layoutParams = scoreCanvasParams

            scoreCanvas?.translationX = (width / 2.0f - (singleLabelWidth * density) / 2).toFloat()
            scoreCanvas?.translationY = (labelY * density).toFloat()

            // Labels are inset 3 dp on each side inside the canvas.
            val multiLineLabelWidthSingle = (singleLabelWidth - multiLineLabel1X * 2)


            val canvasLabel1Params = RelativeLayout.LayoutParams(
                ((multiLineLabelWidthSingle * density).toInt()),
                (multiLineLabel1Height * density).toInt()
            )
            textViewGameStatsCentre1?.layoutParams = canvasLabel1Params
            textViewGameStatsCentre1?.translationX = (width / 2.0f - (multiLineLabelWidthSingle * density) / 2).toFloat()
            textViewGameStatsCentre1?.translationY = (multiLineLabel1Y * density).toFloat()

            textViewGameStatsCentre2?.layoutParams = RelativeLayout.LayoutParams(
                (multiLineLabelWidthSingle * density).toInt(),
                (multiLineLabel2Height * density).toInt()
            )
            textViewGameStatsCentre2?.translationX = (width / 2.0f - (multiLineLabelWidthSingle * density) / 2).toFloat()
            textViewGameStatsCentre2?.translationY = (multiLineLabel2Y * density).toFloat()

            textViewGameStatsLeft1?.layoutParams = RelativeLayout.LayoutParams(
                (100 * density).toInt(),
                (singleLineHeightMulline * density).toInt()
            )
            // The side label sits 10 dp to the right of the canvas edge.
            textViewGameStatsLeft1?.translationX = (width / 2.0f + (singleLabelWidth * density) / 2 + 10 * density).toFloat()
            textViewGameStatsLeft1?.translationY = (multiLineLabel1Y * density).toFloat()
        } else {
            // The other types use a 96 dp canvas. At density 2 and width 1080 px, it is 192 px
            // wide at x 444, the centre labels are 180 px wide at x 450, and the side label starts
            // at 656 px.
            val scoreCanvasParams = RelativeLayout.LayoutParams(
                (doubleLabelWidth * density).toInt(),
                (scoreCanvasHeight * density).toInt()
            )
            scoreCanvas?.layoutParams = scoreCanvasParams

            scoreCanvas?.translationX = (width / 2.0f - (doubleLabelWidth * density) / 2).toFloat()
            scoreCanvas?.translationY = (labelY * density).toFloat()

            val multiLineWidth = doubleLabelWidth - 2 * multiLineLabel1X
            val canvasLabel1Params = RelativeLayout.LayoutParams(
                (multiLineWidth * density).toInt(),
                (multiLineLabel1Height * density).toInt()
            )
            textViewGameStatsCentre1?.layoutParams = canvasLabel1Params
            textViewGameStatsCentre1?.translationX = (width / 2.0f - (multiLineWidth * density) / 2).toFloat()
            textViewGameStatsCentre1?.translationY = (multiLineLabel1Y * density).toFloat()

            textViewGameStatsCentre2?.layoutParams = RelativeLayout.LayoutParams(
                (multiLineWidth * density).toInt(),
                (multiLineLabel2Height * density).toInt()
            )
            textViewGameStatsCentre2?.translationX = (width / 2.0f - (multiLineWidth * density) / 2).toFloat()
            textViewGameStatsCentre2?.translationY = (multiLineLabel2Y * density).toFloat()

            textViewGameStatsLeft1?.layoutParams = RelativeLayout.LayoutParams(
                (100 * density).toInt(),
                (multiLineLabel1Height * density).toInt()
            )
            textViewGameStatsLeft1?.translationX = (width / 2.0f + (doubleLabelWidth * density) / 2 + 10 * density).toFloat()
            textViewGameStatsLeft1?.translationY = (multiLineLabel1Y * density).toFloat()
        }
    }

    // MARK: SENToolUIProtocol

    override fun updateStats(text: String, controlType: SENUIControlType) {
        updateTextView(text, controlType)
    }

    /**
     * Only the two centre labels are written; any other control type is ignored.
     */
    private fun updateTextView(text: String, controlType: SENUIControlType) {
        when (controlType) {
            SENUIControlType.CENTER_1 -> textViewGameStatsCentre1?.setText(text)
            SENUIControlType.CENTER_2 -> textViewGameStatsCentre2?.setText(text)

            else -> {}
        }
    }

    override fun updateScore(score: Int, controlType: SENUIControlType) {
        updateTextView(score.toString(), controlType)
    }

    /**
     * The float score uses Kotlin's default formatting, so 12.5 appears as "12.5".
     */
    override fun updateScore(score: Float, controlType: SENUIControlType) {
        updateTextView(score.toString(), controlType)
    }

    /**
     * Negative values show "--:--". Otherwise hours appear only when non-zero: 3725 gives hr 1,
     * min (3725 - 3600) / 60 = 2, sec 5, so "1:02:05", while 125 gives "02:05".
     */
    override fun updateTime(secondsRemains: Int, controlType: SENUIControlType) {
        if (secondsRemains < 0) {
            updateTextView("--:--", controlType)
            return
        }

        val hr: Int = (secondsRemains / 3600)
        val min: Int = (secondsRemains - 3600 * hr) / 60
        val sec: Int = (secondsRemains % 60)

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        val timeString = String.format(
            Locale.ENGLISH, "%s%02d:%02d",
            if (hr > 0) hr.toString() + ":" else "",
            min,
            sec
        )
        updateTextView(timeString, controlType)
    }

    override fun updateTargets(targetsRemains: Int, targetsTotal: Int, controlType: SENUIControlType) {
        // Shown as remaining over total, for example "3/10".
        updateTextView("$targetsRemains/$targetsTotal", controlType)
    }

    override fun updateTrials(trialsRemains: Int, trialsTotal: Int, controlType: SENUIControlType) {
        updateTextView(
            String.format(
                Locale.ENGLISH,
                "%d/%d",
                trialsRemains,
                trialsTotal
            )
            , controlType
        )
    }

    override fun updateLives(livesFailed: Int) {
        livesView?.setFailedLifes(livesFailed)
    }

    /**
     * Makes the second centre label visible as a side effect; the !! throws if the layout had no
     * such label.
     */
    override fun updateSelected(selected: Int, total: Int) {
        textViewGameStatsCentre2!!.visibility = VISIBLE
        textViewGameStatsCentre2!!.text = String.format(
            Locale.ENGLISH,
            "%d/%d",
            selected,
            total
        )
    }

    /**
     * Lets the tool allow another complete press after refusing or handling one.
     */
    override fun releaseCompleting() {
        canHandleComplete = true
        isCompleting = false
    }

    /**
     * Teardown runs before both notifications, so the delegate receives a view whose layers are
     * already detached.
     */
    override fun finishWithResult(result: SENToolResult) {
        cleanUpResources()
        setToolStatus(ToolFinishedCallback(listOf()))
        delegate?.toolFinishWithResult(result, this)
    }

    override fun showScoreCalcView() {
        layoutScoreCalc?.visibility = VISIBLE
    }

    override fun hideScoreCalcView() {
        layoutScoreCalc?.visibility = GONE
    }

    override fun hideLabel(controlType: SENUIControlType) {
        textViewGameStatsCentre2?.visibility = GONE
    }

    /**
     * Here the delegate is notified before teardown, the reverse of the order in finishWithResult.
     */
    private fun cancelToolRun() {
        this.delegate?.toolCancelled(this)
        cleanUpResources()
    }

    /**
     * Tells the remote side the menu is open, pauses the tool, swaps the pause button for the
     * pause layer, then forces a relayout.
     */
    private fun showGameMenu() {
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.Zero)
        toolView?.pauseGame()

        btnPause?.visibility = INVISIBLE
        layoutPause?.visibility = VISIBLE
        if (this.shouldShowButtonComplete) btnComplete?.visibility = INVISIBLE

        forceRedraw()
    }

    /**
     * Passing false makes the countdown end in resumeGame instead of starting a new game.
     */
    private fun doResume() {
        this.showLayoutCountdown(false)
        layoutPause?.visibility = GONE
    }

    /**
     * Stops and kills the current game and resends the settings, then follows the same start
     * choices as updateFromSetting.
     */
    private fun doRestart() {
        bgMediaView.stopVideo()
        toolView?.killGame()

        this.toolView?.updateFromSetting(settings)

        if (this.shouldShowLayoutGuide) {
            showLayoutGuide()
        } else if (this.shouldShowLayoutCountdown) {
            if (this.shouldWaitForBluetoothToStart) {
                layoutCountdown?.visibility = VISIBLE
                layoutCountdown?.startWaitingForBluetooth()
            } else {
                showLayoutCountdown(true)
            }
        } else {
            if (toolRunConfig.pauseVisible) {
                btnPause?.visibility = VISIBLE
            }
            bgMediaView.playVideo {
                // On the direct path only these four types are started again; Recognition Speed
                // and Copy and Trace are reset to their initial state first.
                when (activityType) {
                    ActivityType.DYNAMIC_VISION, ActivityType.KEEP_AWAY -> this@ToolParentAndroidView.startGame()
                    ActivityType.RECOGNITION_SPEED, ActivityType.COPY_AND_TRACE -> {
                        toolView?.setInitialState()
                        toolView?.updateFromSetting(settings)
                        this@ToolParentAndroidView.startGame()
                    }

                    else -> {}
                }
            }
        }

        layoutPause?.visibility = GONE
    }

    /**
     * The tool can veto starting. Otherwise the pause button is shown even when pauseVisible is
     * false; in that case it was set not to draw and answers only to a long press.
     */
    private fun startGame() {
        if (toolView?.shouldPreventRestart() == true) return

        toolView?.startGame()

        if (this.shouldShowButtonComplete) btnComplete?.visibility = VISIBLE
        btnPause?.visibility = VISIBLE
        forceRedraw()
    }

    /**
     * stops the video, kills the game and ends the tool run
     */
    private fun goToMainMenu() {
        bgMediaView.stopVideo()
        toolView?.killGame()

        // Ends through cancelToolRun, so the delegate hears toolCancelled rather than a result.
        cancelToolRun()
    }

    /**
     * shows the "guide" layer with a continue button, used by vats and sc
     * handlerGuide/runnableGuide exist to keep a reference for removing the callback
     */
    var handlerGuide: Handler? = null
    var runnableGuide: Runnable? = null

    /**
     * Clears any pending guide callback before wiring the continue action, so a guide shown again
     * does not leave an old callback queued.
     */
    private fun showLayoutGuide() {
        if (runnableGuide != null) handlerGuide?.removeCallbacks(runnableGuide!!)
        handlerGuide = null
        runnableGuide = null

        val layoutGuideView = layoutGuide
        if (layoutGuideView != null) {
            layoutGuideView.updateFromSetting(settings)
            // Continuing hides the guide, then either counts down to a new game or sends
            // TouchInput and starts from the video callback.
            layoutGuideView.onContinue = {
                layoutGuideView.visibility = GONE
                layoutGuideView.btnContinue?.visibility = GONE

                if (this@ToolParentAndroidView.shouldShowLayoutCountdown) {
                    this@ToolParentAndroidView.showLayoutCountdown(true)
                } else {
                    RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero)
                    bgMediaView.playVideo { this@ToolParentAndroidView.startGame() }
                }
            }
            layoutGuideView.showWithContinueButton()
        }
    }

    /**
     * shows 3-2-1 countdown before starting incoming tool state
     *
     * @param shouldStartNewGame if true, starts a new game
     * - otherwise, resumes the current/existing game
     *
     * handlerCountdown/runnableCountdown exist to keep a reference so multiple countdown sequences cannot stack
     */
    private var handlerCountdown: Handler? = null
    private var runnableCountdown: Runnable? = null
    private var countdown = 0

    /**
     * For example, ticks show 3, 2, 1, Go and Go while countdown moves from 3 to -2. That is five
     * ticks four intervals apart: about 4 s normally, or about 0.4 s with fastToolStart. Then the
     * game starts or resumes.
     */
    private fun showLayoutCountdown(shouldStartNewGame: Boolean) {
        btnPause?.visibility = INVISIBLE
        btnComplete?.visibility = INVISIBLE
        layoutCountdown?.visibility = VISIBLE
        layoutCountdown?.startCountdown()
        this.countdown = 3
        requestLayout()

        // Cancels an earlier sequence, so pressing resume or restart twice cannot run two
        // countdowns at once.
        if (this.handlerCountdown != null && this.runnableCountdown != null) this.handlerCountdown!!.removeCallbacks(this.runnableCountdown!!)
        this.runnableCountdown = Runnable {
            this@ToolParentAndroidView.post {
                // A tick already queued after cleanUpResources nulled the runnable stops here.
                if (this@ToolParentAndroidView.runnableCountdown == null) return@post
                if (this@ToolParentAndroidView.layoutCountdown != null) this@ToolParentAndroidView.layoutCountdown!!.setTitle(
                        "" + (if ((this.countdown <= 0)) this.context.getString(R.string.go) else this.countdown)
                )
                this.countdown--
                if (this.countdown >= -1) {
                    val interval = if (toolRunConfig.fastToolStart) 100 else 1000
                    if (this@ToolParentAndroidView.runnableCountdown != null) this@ToolParentAndroidView.handlerCountdown?.postDelayed(
                        this@ToolParentAndroidView.runnableCountdown!!,
                        interval.toLong()
                    )
                    return@post
                } else if (this@ToolParentAndroidView.runnableCountdown != null) this@ToolParentAndroidView.handlerCountdown?.removeCallbacks(
                        this@ToolParentAndroidView.runnableCountdown!!
                )

                // The game starts or resumes from the video callback, then the countdown layer is
                // hidden and the pause and complete buttons come back.
                bgMediaView.playVideo {
                    this@ToolParentAndroidView.layoutCountdown?.visibility = GONE
                    if (shouldStartNewGame) {
                        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero)
                        // The spatial types get their settings resent right before starting.
                        if ((this@ToolParentAndroidView.activityType === ActivityType.SPATIAL_MEMORY) || (this@ToolParentAndroidView.activityType === ActivityType.SPATIAL_SEQUENCE)) this@ToolParentAndroidView.toolView?.updateFromSetting(
                            this@ToolParentAndroidView.settings
                        )
                        this@ToolParentAndroidView.startGame()
                    } else {
                        // don't notify tutor if we are copyAndTrace
                        if (this@ToolParentAndroidView.activityType !== ActivityType.COPY_AND_TRACE) RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero)
                        this@ToolParentAndroidView.toolView?.resumeGame()
                    }
                    this@ToolParentAndroidView.btnPause?.visibility = VISIBLE
                    if (this@ToolParentAndroidView.shouldShowButtonComplete) this@ToolParentAndroidView.btnComplete?.visibility =
                        VISIBLE
                    this@ToolParentAndroidView.forceRedraw()
                }
            }
        }

        // Handler() uses the calling thread's looper. Even with a 0 ms delay the first tick runs
        // after this method returns on that thread, so handlerCountdown is set before the tick
        // reads it.
        val handler = Handler()
        if (this.runnableCountdown != null) handler.postDelayed(runnableCountdown!!, 0)
        this.handlerCountdown = handler
    }

    /**
     * Clearing didLayout makes the next layout pass recompute the label positions, for example
     * after the second centre label's visibility changes.
     */
    private fun forceRedraw() {
        didLayout = false
        requestLayout()
        invalidate()
    }

    /**
     * handles remote input commands received over bluetooth
     *
     * @param command the [GenericCommand] incoming command
     */
    override fun bluetoothCommandReceived(command: GenericCommand) {
        // Values are converted before posting, and every reaction runs on the view's thread.
        val main: Int = command.main.toInt()
        val action: Int = command.action.toInt()

        this@ToolParentAndroidView.post {
            if (main == CommandConstant.Main.TouchInput.toInt()) {
                when (action) {
                    CommandConstant.Action.GamePause.toInt() -> {
                        this.showGameMenu(); return@post
                    }
                    CommandConstant.Action.SwipeUp.toInt() -> {
                        // Swipes map up to 0, down to 1, left to 2 and right to 3 when passed to
                        // the child view.
                        toolView?.handleSwipe(0); return@post
                    }
                    CommandConstant.Action.SwipeDown.toInt() -> {
                        toolView?.handleSwipe(1); return@post
                    }
                    CommandConstant.Action.SwipeRight.toInt() -> {
                        toolView?.handleSwipe(3); return@post
                    }
                    CommandConstant.Action.SwipeLeft.toInt() -> {
                        toolView?.handleSwipe(2); return@post
                    }
                    else -> {}
                }
            } else if (main == CommandConstant.Main.GameMenu.toInt()) {
                // Remote menu commands mirror the pause layer's resume, restart and main-menu
                // buttons.
                when (action) {
                    CommandConstant.Action.GameMenuResume.toInt() -> {
                        this.doResume(); return@post
                    }
                    CommandConstant.Action.GameMenuRestart.toInt() -> {
                        this.doRestart(); return@post
                    }
                    CommandConstant.Action.GameMenuMain.toInt() -> {
                        this.goToMainMenu(); return@post
                    }
                    else -> {}
                }
            } else if (main == CommandConstant.Main.GameStart.toInt()) {
                // GameStart is handled only by the two types that wait for Bluetooth to start; for
                // all others it is ignored.
                if ((this.activityType === ActivityType.NEAR_FAR_SHIFT) || (this.activityType === ActivityType.DEPTH_PERCEPTION)) {
                    // An exit action ends the run the same way as the main-menu button.
                    if (action == CommandConstant.Action.GameMenuExit.toInt()) {
                        bgMediaView.stopVideo()
                        this@ToolParentAndroidView.toolView?.killGame()
                        this.cancelToolRun()
                        return@post
                    } else {
                        // Once the start has arrived, the waiting layer's main-menu button is
                        // hidden, and a new-game countdown begins.
                        this.layoutCountdown?.btnMainMenu?.visibility = GONE
                        this.showLayoutCountdown(true)
                        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero)
                    }
                }
            }
        }
    }

    override fun balanceBoardDataReceived(data: BalanceBoardDataUpdate) {}

    override fun enableTouch(isEnabled: Boolean) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases video resources whenever the view leaves the window, even if cleanUpResources
        // never ran.
        bgMediaView.releaseVideoResources()
    }

    // MARK: UI Elements

    lateinit var container : RelativeLayout
    /**
     * Set by appendToolView according to the activity type and cleared by cleanUpResources; every
     * call on it goes through ?.
     */
    var toolView: SENToolBaseChildView? = null
    /**
     * Non-null only when a tutorial was requested at construction.
     */
    private var tutorialContainer: AbstractToolParentView? = null
    var scoreCanvas: View? = null
    var textViewGameStatsCentre1: TextView? = null
    var textViewGameStatsCentre2: TextView? = null
    var textViewGameStatsLeft1: TextView? = null
    var livesView: SENLivesView? = null
    var trialsView: SENTrialsView? = null
    var targetsRemainedView: SENTargetsRemainedView? = null
    var viewTouchDetector: View? = null
    var btnPause: RoundedButton? = null
    var btnComplete: Button? = null
    var btnFlip: Button? = null
    var layoutPause: LayoutLayerPause? = null
    var layoutCountdown: LayoutLayerCountdown? = null
    var layoutScoreCalc: LayoutLayerScoreCalc? = null
    var layoutGuide: LayoutLayerGuide? = null
    /**
     * The four shouldShow flags are set per type in configureUIForTool and read when starting,
     * restarting, pausing and finishing the countdown.
     */
    private var shouldShowButtonComplete: Boolean = false
    private var shouldShowLayoutCountdown: Boolean = false
    private var shouldShowLayoutGuide: Boolean = false
    private var shouldWaitForBluetoothToStart: Boolean = false
    /**
     * Set by ACTION_DOWN on the complete button and consumed by the matching ACTION_UP.
     */
    private var canHandleComplete: Boolean = false
    /**
     * Blocks further complete presses until releaseCompleting is called.
     */
    private var isCompleting: Boolean = false
}
