package com.dalvirel.activityframework.tool.mot3d.ui.game

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.dalvirel.activityframework.tool.mot3d.android_game.TouchInputController
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.gl.SessionGLSurfaceView
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.activityframework.tool.mot3d.ui.state.LoadingUiState

/**
 * A composable that displays the game with a properly configured GLSurfaceView
 * and an overlay UI on top.
 *
 * @param session The TrainingSession to render
 * @param gameViewState The current UI state
 * @param onStartGame Callback when user starts the game
 * @param onExitGame Callback when user exits the game
 * @param onPlayAgain Callback when user wants to play again
 * @param onDismissResults Callback when user dismisses results overlay
 * @param modifier Modifier for outer container
 */
@Composable
fun GameView(
    session: TrainingSession,
    gameViewState: GameViewState,
    onStartGame: () -> Unit,
    onExitGame: () -> Unit,
    onPlayAgain: () -> Unit,
    onDismissResults: () -> Unit,
    loadingUiState: LoadingUiState? = null,
    onTap: ((isCorrect: Boolean, resultLabel: String?, resultLabelColor: String?) -> Unit)? = null,
    showReadyOverlay: Boolean = true,
    title: String? = null,
    subtitle: String? = null,
    modifier: Modifier = Modifier
) {
    // Taps from the GL view are re-posted through this main-looper handler, so onTap always runs
    // on the main thread whatever thread the view reports from.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    val touchController = remember { TouchInputController(session) }
    val glSurfaceHolder = remember { mutableStateOf<SessionGLSurfaceView?>(null) }

    // Get current game phase for touch handling
    val currentPhase = when (gameViewState) {
        is GameViewState.Playing -> gameViewState.phase
        else -> GamePhase.IDLE
    }

    // Box draws children in declaration order: the GL surface first, then overlays, then the
    // loading overlay on top.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // GLSurfaceView - always visible
        AndroidView(
            factory = { context ->
                SessionGLSurfaceView(
                    context = context,
                    session = session,
                    onTap = { isCorrect, labelText, labelColor ->
                        mainHandler.post {
                            onTap?.invoke(isCorrect, labelText, labelColor)
                        }
                    }
                ).also { it ->
                    glSurfaceHolder.value = it
                    // Set up touch listener inside factory
                    it.setOnTapListener { x, y ->
                        // Only handle touches when in QUERY phase
                        if (currentPhase == GamePhase.QUERY) {
                            // This listener captures currentPhase as of creation; the update block
                            // below replaces it on every recomposition so phase changes take
                            // effect.
                            touchController.setViewportSize(it.width, it.height)
                            touchController.onTap(x, y)
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                // Update listener when phase changes
                it.setOnTapListener { x, y ->
                    if (currentPhase == GamePhase.QUERY) {
                        // Viewport size is read at tap time, so tap coordinates are mapped against
                        // the view's current width and height even after a resize.
                        touchController.setViewportSize(it.width, it.height)
                        touchController.onTap(x, y)
                    }
                }
            }
        )

        // A null loadingUiState never hides overlays; they are hidden only while a state exists
        // and reports not ready.
        val shouldHideOverlays = loadingUiState?.isReady == false

        if (!shouldHideOverlays) {
            // UI Overlays using sealed class
            when (gameViewState) {
                is GameViewState.Ready -> {
                    // With showReadyOverlay false, the Ready state shows only the bare GL surface.
                    if (showReadyOverlay) {
                        ReadyOverlay(
                            onStartGame = onStartGame,
                            title = title,
                            subtitle = subtitle
                        )
                    }
                }
                is GameViewState.Playing -> {
                    // IDLE shows no HUD even while Playing.
                    if (gameViewState.phase != GamePhase.IDLE) {
                        GameOverlay(
                            phase = gameViewState.phase,
                            trial = gameViewState.trialInfo.trialNumber,
                            trialCount = gameViewState.trialInfo.totalTrials,
                            speed = gameViewState.trialInfo.currentSpeed,
                            accuracy = gameViewState.trialInfo.lastAccuracy,
                            targetCount = gameViewState.trialInfo.targetCount,
                            tapCount = gameViewState.trialInfo.selectedCount,
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(top = 50.dp)
                        )
                    }
                }
                is GameViewState.Results -> {
                    SessionResultsOverlay(
                        stats = gameViewState.stats,
                        onDismiss = onDismissResults,
                        onNext = onPlayAgain,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }

        // Modal Loading Overlay (Surfaced on top of everything)
        if (loadingUiState != null && loadingUiState.isLoading) {
            // Shown whenever loading, independent of shouldHideOverlays, and declared last so it
            // covers everything else.
            LoadingOverlay(
                state = loadingUiState
            )
        }
    }

    // Cleanup on disposal
    DisposableEffect(Unit) {
        onDispose {
            // Drops the view reference held in remembered state when GameView leaves composition.
            glSurfaceHolder.value = null
        }
    }
}

/**
 * Remembers a holder for a SessionGLSurfaceView and returns its current value.
 */
@Composable
fun rememberGameViewGlSurface(
    session: TrainingSession,
    onTap: ((isCorrect: Boolean, resultLabel: String?, resultLabelColor: String?) -> Unit)? = null
): SessionGLSurfaceView? {
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    val glSurface = remember { mutableStateOf<SessionGLSurfaceView?>(null) }

    return glSurface.value
}
