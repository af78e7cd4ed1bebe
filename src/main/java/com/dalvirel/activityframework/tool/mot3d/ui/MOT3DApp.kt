/*
 * Embeds a training session's OpenGL surface in Compose and stacks game, results, loading and
 * editor overlays on top of it. Remembered state holders are built from the session, and session
 * callbacks feed Compose state. Keyed LaunchedEffects react to loading readiness, game phase,
 * finished stats and GLB reload requests, and drive the camera and motion start-up for each phase.
 * Hardware keys are turned into Android KeyEvents and forwarded to the GL view, while taps reach
 * the touch controller only during the QUERY phase of game mode. Loading progress from the GL view
 * is posted through a main-looper handler before it touches loading state.
 */
package com.dalvirel.activityframework.tool.mot3d.ui

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.dalvirel.activityframework.tool.mot3d.android_game.TouchInputController
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats
import com.dalvirel.activityframework.tool.mot3d.gl.SessionGLSurfaceView
import com.dalvirel.activityframework.tool.mot3d.orbital.OrbitalCameraChoreography
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.activityframework.tool.mot3d.ui.dialogs.ExportDialog
import com.dalvirel.activityframework.tool.mot3d.ui.dialogs.ImportDialog
import com.dalvirel.activityframework.tool.mot3d.ui.editor.EditorPanel
import com.dalvirel.activityframework.tool.mot3d.ui.editor.EditorState
import com.dalvirel.activityframework.tool.mot3d.ui.game.GameOverlay
import com.dalvirel.activityframework.tool.mot3d.ui.game.LoadingOverlay
import com.dalvirel.activityframework.tool.mot3d.ui.game.SessionResultsOverlay
import com.dalvirel.activityframework.tool.mot3d.ui.state.GameUiState
import com.dalvirel.activityframework.tool.mot3d.ui.state.LoadingUiState
import com.dalvirel.activityframework.tool.mot3d.ui.state.SceneModeUiState
import com.dalvirel.baseframework.model.mot3d.CameraState
import kotlinx.coroutines.delay

/**
 * Main MOT3D Compose application.
 * Integrates GLSurfaceView with Compose overlays.
 */
@Composable
fun MOT3DApp(
    session: TrainingSession,
    autoStartGame: Boolean = true,
    showControls: Boolean = false,
    onClose: () -> Unit = {},
    onGameComplete: ((SessionStats) -> Unit)? = null,
    onSessionStatsDismissed: (() -> Unit)? = null,
    onAnaglyphToggled: ((Boolean) -> Unit)? = null,
    onGameStarted: (() -> Unit)? = null
) {
    // State holders
    val gameState = remember { GameUiState(session) }
    // These holders are remembered without a key, so they are built once from the first session
    // passed in and are not rebuilt if a different session arrives later.
    val sceneModeState = remember { SceneModeUiState(session) }
    val editorState = remember { EditorState(session) }
    val loadingState = remember { LoadingUiState() }

    // Panel visibility
    var showPanel by remember { mutableStateOf(false) }

    // Touch controller for tap detection
    val touchController = remember { TouchInputController(session) }

    // Orbital camera choreography
    val orbitalChoreography = remember { OrbitalCameraChoreography() }

    // Handler for UI thread updates (created once, reused)
    val mainHandler = remember { Handler(Looper.getMainLooper()) }

    // FPS counter
    var fps by remember { mutableFloatStateOf(0f) }

    // GL surface reference for keyboard forwarding
    var glSurface by remember { mutableStateOf<SessionGLSurfaceView?>(null) }

    // Focus requester to capture keyboard input
    val focusRequester = remember { FocusRequester() }

    // Track anaglyph state for the 3D button highlight
    var isAnaglyphEnabled by remember { mutableStateOf(session.renderSettings.stereoEnabled) }

    // Setup session callbacks
    LaunchedEffect(session) {
        // Assignment replaces any handler set earlier, and the effect reassigns both handlers
        // whenever the session argument changes.
        session.onFpsUpdated = { f ->
            fps = f
        }
        // Sync anaglyph button + panel toggle when stereo changes from session side
        session.onAnaglyphChanged = { enabled ->
            isAnaglyphEnabled = enabled
            editorState.syncAnaglyphFromSession()
        }
    }

    // Sync anaglyph button when panel toggle changes
    LaunchedEffect(editorState.stereoEnabled) {
        // Reruns each time the editor's stereo flag changes; together with onAnaglyphChanged and
        // the 3D button handler, this keeps the button, the panel toggle and the session in step.
        isAnaglyphEnabled = editorState.stereoEnabled
    }

    // Focus the root box so keyboard events are received
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once after the first composition, when the requester is
        // already attached to the root Box below; without focus, onKeyEvent receives nothing.
        focusRequester.requestFocus()
    }

    // Sync editor from session on init and scene/mode change
    LaunchedEffect(sceneModeState.currentConfigId) {
        // Also runs on first composition, so the editor starts from the session's current values
        // before any config change.
        editorState.syncFromSession()
    }

    // Auto-start game mode when loading completes and auto-start is enabled
    LaunchedEffect(loadingState.isReady) {
        // Runs on first composition and on every change of readiness, but starts a game only when
        // all four conditions hold; a later reload that flips readiness back to true does nothing
        // while a game is already running.
        if (autoStartGame && loadingState.isReady && editorState.gameEnabled && !gameState.isGameMode) {
            val gameConfig = editorState.buildGameConfig()
            // A configured tracking camera is set directly, with no animation, before the game
            // starts; with no tracking camera the current view is kept.
            gameConfig.trackingCamera?.let { trackingCam ->
                session.setCameraPosition(trackingCam.position, trackingCam.yaw, trackingCam.pitch, trackingCam.fov)
            }
            gameState.startGame(gameConfig)
        }
    }

    // Camera choreography on game phase changes
    LaunchedEffect(gameState.gamePhase) {
        // Clear any previous orbit anchor at start of phase transition
        session.clearOrbitAnchor()

        // The orbit anchor is cleared on every phase change, even outside game mode, before this
        // early exit.
        if (!gameState.isGameMode) return@LaunchedEffect

        val phase = gameState.gamePhase
        // The config is rebuilt from the editor on each phase change, so panel edits apply from
        // the next phase onward.
        val gameConfig = editorState.buildGameConfig()

        // Use the configured tracking/query camera for the phase when available
        var cameraState: CameraState? = when (phase) {
            // QUERY, DESIGNATION and FEEDBACK share the query camera; any other phase gets null
            // here and always uses the orbital fallback.
            GamePhase.TRACKING -> gameConfig.trackingCamera
            GamePhase.QUERY, GamePhase.DESIGNATION, GamePhase.FEEDBACK -> gameConfig.queryCamera
            else -> null
        }

        // Fall back to orbital camera if no user position set
        if (cameraState == null) {
            // The orbital position is derived from the current physics bounds and the camera's
            // current yaw.
            cameraState = orbitalChoreography.getCameraStateForPhase(
                phase,
                session.currentPhysicsBounds,
                session.camera.yaw
            )
        }

        // Because this effect is keyed on gamePhase, a new phase cancels the running coroutine at
        // its next delay, so a pending startMotion or a waiting loop is dropped if the phase moves
        // on first.
        when (phase) {
            GamePhase.TRACKING -> {
                // Animate to tracking camera, then start motion
                session.animationController.animateTo(
                    cameraState,
                    orbitalChoreography.transitionDuration
                )
                // The duration is treated as seconds and converted to milliseconds, for example
                // 1.5 gives 1500 ms, so motion starts only once the camera transition time has
                // passed.
                delay((orbitalChoreography.transitionDuration * 1000).toLong())
                // If there is no game flow controller, the camera still moves but no motion is
                // started.
                session.gameFlowController?.startMotion()
            }

            GamePhase.QUERY, GamePhase.FEEDBACK -> {
                // Wait for current motion to stop before orbiting to query position
                while (session.motionController?.isMotionActive == true) {
                    delay(50)
                }
                // The query or feedback camera therefore starts moving at least one second after
                // motion ends.
                delay(1000) // Brief pause
                session.animationController.animateTo(
                    cameraState,
                    orbitalChoreography.transitionDuration
                )
            }

            else -> {
                // DESIGNATION and other phases - just animate to camera
                session.animationController.animateTo(
                    cameraState,
                    orbitalChoreography.transitionDuration
                )
            }
        }
    }

    // Report session stats when a session completes
    LaunchedEffect(gameState.sessionStats) {
        // Keyed on the stats object, so it fires once for each new non-null result; the rerun
        // after a dismiss sees null and does nothing.
        gameState.sessionStats?.let { stats ->
            onGameComplete?.invoke(stats)
        }
    }

    // Reload the GLB when the scene mode requests it
    LaunchedEffect(sceneModeState.needsGlbReload) {
        // Clearing the flag below changes the key and reruns this effect, and this guard turns
        // that second run into a no-op.
        if (sceneModeState.needsGlbReload) {
            // When there is no current scene id, the literal "scene" is passed instead.
            loadingState.startLoadingModel(sceneModeState.currentSceneId ?: "scene")
            // Before the AndroidView factory has run, glSurface is null, so the reload call is
            // skipped but the flag is still cleared.
            glSurface?.requestReloadGlb()
            sceneModeState.clearReloadFlag()
        }
    }

    // Forward key events to the GL surface
    val keyModifier = Modifier.onKeyEvent { keyEvent ->
        val surface = glSurface ?: return@onKeyEvent false
        // The Compose key is mapped back to its Android key code, so the GL view receives the same
        // codes it would get from a View key event.
        val nativeKeyCode = keyEvent.key.nativeKeyCode
        // Any type other than KeyDown becomes ACTION_UP; the built event carries only the action
        // and key code.
        val action = if (keyEvent.type != KeyEventType.KeyDown) AndroidKeyEvent.ACTION_UP else AndroidKeyEvent.ACTION_DOWN
        val androidEvent = AndroidKeyEvent(action, nativeKeyCode)
        // The GL view's result is returned, so keys it does not handle keep propagating; other
        // event types report not handled.
        when (keyEvent.type) {
            KeyEventType.KeyDown -> surface.onKeyDown(nativeKeyCode, androidEvent)
            KeyEventType.KeyUp -> surface.onKeyUp(nativeKeyCode, androidEvent)
            else -> false
        }
    }

    // The focusRequester sits before focusTarget so that requestFocus reaches this node, and the
    // key modifier is chained after them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .focusTarget()
            .then(keyModifier)
    ) {
        // GL Surface View
        AndroidView(
            factory = { context ->
                val view = SessionGLSurfaceView(context, session) { ready, progress, message ->
                    mainHandler.post {
                        // The post moves each loading update onto the main thread, whichever
                        // thread the view uses to invoke this callback.
                        loadingState.onLoadingStateChanged(ready, progress, message)
                    }
                }
                glSurface = view

                // Set up input handling for tap
                view.setOnTapListener { x, y ->
                    if (gameState.isGameMode && gameState.gamePhase == GamePhase.QUERY) {
                        // The viewport size is refreshed from the view on every tap, so a resized
                        // surface still maps taps correctly; taps outside game mode or QUERY are
                        // ignored.
                        touchController.setViewportSize(view.width, view.height)
                        touchController.onTap(x, y)
                    }
                }
                view
            },
            modifier = Modifier.fillMaxSize()
        )

        // Only show UI overlays when scene is ready
        if (loadingState.isReady) {
            // Game overlay (phase, trial info, speed display)
            if (gameState.isGameMode) {
                // The speed unit is "u/s" only when the sport id equals "bouncing_balls"; any
                // other id, or a null game mode, gives "RPS".
                val config = session.gameMode
                // changeable is true only in QUERY once taps reach the target count, for example 3
                // taps with 3 targets, and stays true with more taps.
                GameOverlay(
                    phase = gameState.gamePhase,
                    trial = gameState.trialNumber,
                    trialCount = gameState.totalTrials,
                    speed = gameState.currentSpeed,
                    speedUnit = if (config?.sportId == "bouncing_balls") "u/s" else "RPS",
                    accuracy = gameState.lastAccuracy,
                    targetCount = gameState.targetCount,
                    tapCount = gameState.selectedCount,
                    changeable = gameState.selectedCount >= gameState.targetCount && gameState.gamePhase == GamePhase.QUERY,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 50.dp)
                )
            }

            // Session results overlay
            gameState.sessionStats?.let { stats ->
                val config = session.gameMode
                // The results overlay is drawn whenever stats exist, after and so above the game
                // overlay; dismissing clears the stats first, then notifies the caller.
                SessionResultsOverlay(
                    stats = stats,
                    unit = if (config?.sportId == "bouncing_balls") "u/s" else "RPS",
                    onDismiss = {
                        gameState.dismissSessionStats()
                        onSessionStatsDismissed?.invoke()
                    },
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            // Stats overlay (top-left)
            Text(
                text = "%.0f fps".format(fps),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(12.dp),
                color = Color.Gray,
                fontSize = 11.sp
            )

            // 3D stereo toggle button (bottom-left)
            if (showControls) {
                // The pink background marks stereo as on; otherwise the button uses the same
                // translucent black as the control row.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            if (isAnaglyphEnabled) Color(0xFFE91E63)
                            else Color.Black.copy(alpha = 0.6f)
                        )
                        .clickable {
                            // The new value is computed once and reused, so the local flag, the
                            // session setting and the caller all see the same value.
                            val newVal = !isAnaglyphEnabled
                            isAnaglyphEnabled = newVal
                            // The session setting is written before the editor syncs, so the sync
                            // reads the new value; the resulting editor change reruns the effect
                            // above with that same value.
                            session.renderSettings.stereoEnabled = newVal
                            editorState.syncAnaglyphFromSession()
                            onAnaglyphToggled?.invoke(newVal)
                        }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "3D",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Collapsible panel
            if (showPanel) {
                // While the panel is open it replaces the top-right control row; enabled follows
                // game mode, and onTestGame notifies the caller before starting a game with a
                // freshly built config.
                EditorPanel(
                    state = editorState,
                    enabled = gameState.isGameMode,
                    onClose = { showPanel = false },
                    onTestGame = {
                        onGameStarted?.invoke()
                        gameState.startGame(editorState.buildGameConfig())
                    },
                    onExtra = { gameState.endGame() },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp)
                )
            } else {
                // Control buttons (top-right)
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                        .background(
                            Color.Black.copy(alpha = 0.6f),
                            RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Settings gear
                    if (showControls) {
                        // The gear appears only with showControls, while the close button next to
                        // it is always shown once loading is ready.
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .clickable { showPanel = true },
                            contentAlignment = Alignment.Center
                        ) {
                            // Tapping the gear sets showPanel, which swaps this row for the editor
                            // panel until the panel's own close callback clears it.
                            Text(
                                text = "⚙",
                                color = Color.White,
                                fontSize = 18.sp
                            )
                        }
                    }

                    // Close button
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .clickable { onClose() },
                        contentAlignment = Alignment.Center
                    ) {
                        // The close button only calls onClose and changes no state here.
                        Text(
                            text = "✕",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // Loading overlay - shown while scene is loading
        if (loadingState.isLoading) {
            // The loading overlay is placed outside the readiness check and after the other
            // overlays, so it draws above whatever is already shown.
            LoadingOverlay(
                state = loadingState
            )
        }

        // Export dialog
        if (editorState.showExportDialog) {
            // The export and import dialogs are drawn last and do not depend on readiness, so they
            // appear above every other layer.
            ExportDialog(
                json = editorState.exportedJson,
                onDismiss = { editorState.dismissExportDialog() }
            )
        }

        // Import dialog
        if (editorState.showImportDialog) {
            // The import result is handled by the editor state, which exposes any failure through
            // importError shown in this dialog.
            ImportDialog(
                error = editorState.importError,
                onDismiss = { editorState.dismissImportDialog() },
                onImport = { json -> editorState.importConfig(json) }
            )
        }
    }
}
