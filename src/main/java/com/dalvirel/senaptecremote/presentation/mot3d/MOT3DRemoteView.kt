/*
 * Shows a 3D training session under a Compose overlay and relays state between a remote controller
 * and that overlay. Incoming commands go through handleCommand to the controller, whose callbacks
 * post updates into the mutableState fields that drive MOT3DRemoteContent. When a session is
 * created, a SessionGLSurfaceView is inserted behind the overlay; it is visible only in QUERY and
 * FEEDBACK phases and is removed when the session ends or on cleanup. During QUERY, a tap casts a
 * ray at the session objects, toggles the nearest hit locally and sends the new selection state
 * through the controller.
 */
package com.dalvirel.senaptecremote.presentation.mot3d

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.gl.SessionGLSurfaceView
import com.dalvirel.activityframework.tool.mot3d.orbital.RayCylinderIntersection
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy

/**
 * MOT3D Remote View — renders the 3D vision training with GLSurfaceView
 * behind a Compose overlay.
 * Sends object selections back through the controller.
 * Supports touch to select objects during QUERY phase.
 */
class MOT3DRemoteView(context: Context) : FrameLayout(context) {

    /**
     * Null whenever no session view exists; setupGLView and removeGLView are the only places that
     * change it.
     */
    private var glSurfaceView: SessionGLSurfaceView? = null
    private val composeView: ComposeView
    val controller: MOT3DRemoteController

    /**
     * Each of these holders is read inside setContent, so writing one recomposes the overlay.
     */
    private val phaseState = mutableStateOf(GamePhase.IDLE)
    private val sessionActiveState = mutableStateOf(false)
    private val trialInfoState = mutableStateOf("")
    private val anaglyphEnabledState = mutableStateOf(false)
    private val showEditorAccessState = mutableStateOf(false)

    init {
        // Compose overlay
        composeView = ComposeView(context)
        // The toggle lambda reads controller, which is assigned later in this init block; it only
        // reads it when the user toggles, after init has finished.
        composeView.setContent {
            MOT3DRemoteContent(
                phase = phaseState.value,
                sessionActive = sessionActiveState.value,
                trialInfo = trialInfoState.value,
                anaglyphEnabled = anaglyphEnabledState.value,
                showEditorAccess = showEditorAccessState.value,
                onToggleAnaglyph = { enabled ->
                    anaglyphEnabledState.value = enabled
                    controller.session?.let { session ->
                        session.renderSettings.stereoEnabled = enabled
                        // The IPD is sent only when stereo is turned on; turning it off sends
                        // null.
                        val ipd = if (enabled) session.getIPD() else null
                        controller.sendAnaglyphSync(enabled, ipd)
                    }
                }
            )
        }

        // Controller — send RemoteCommand via RemoteControlProxy
        controller = MOT3DRemoteController(
            sendCommand = { RemoteControlProxy.sendCommand(it) }
        )

        // Wire callbacks
        controller.onSessionCreated = { session ->
            post {
                // post defers this to the view's message queue, so Compose state and the view
                // hierarchy change on the UI thread.
                showEditorAccessState.value = controller.showEditorAccess
                setupGLView(session) // Add 3D GLSurfaceView
            }
        }
        controller.onPhaseChanged = { phase ->
            post {
                phaseState.value = phase
                // The counters are read when the posted block runs, not when the callback fired.
                trialInfoState.value = "Trial ${controller.trialNumber}/${controller.totalTrials}"
                // Show/hide GL surface based on phase
                val show = phase == GamePhase.QUERY || phase == GamePhase.FEEDBACK
                // INVISIBLE hides the surface but keeps the view attached; it is removed only when
                // the session ends or on cleanup.
                glSurfaceView?.visibility = if (show) VISIBLE else INVISIBLE
            }
        }
        controller.onAnaglyphChanged = { enabled ->
            post { anaglyphEnabledState.value = enabled }
        }
        controller.onSessionEnded = {
            post {
                // Resets every overlay field to its initial value.
                sessionActiveState.value = false
                showEditorAccessState.value = false
                phaseState.value = GamePhase.IDLE
                anaglyphEnabledState.value = false
                removeGLView()
            }
        }

        // The overlay is added first; setupGLView later inserts the GL view at index 0 so it draws
        // underneath.
        addView(composeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Process an incoming command.
     */
    fun handleCommand(command: GenericCommand) {
        controller.handleCommand(command)
        // These two values are polled after each command rather than delivered by callbacks.
        sessionActiveState.value = controller.isSessionActive
        showEditorAccessState.value = controller.showEditorAccess
    }

    /**
     * Release resources.
     */
    fun cleanup() {
        // GL rendering is paused before the controller is released and the view is detached.
        glSurfaceView?.onPause()
        controller.cleanup()
        removeGLView()
    }

    // --- 3D GLSurfaceView Setup ---

    private fun setupGLView(session: TrainingSession) {
        // Any earlier surface is dropped so that a second session creation does not stack views.
        removeGLView()
        val glView = SessionGLSurfaceView(context, session)
        glView.setOnTapListener { screenX, screenY ->
            handleTap(session, screenX, screenY, glView.width, glView.height)
        }
        glSurfaceView = glView
        // Add GL view BEHIND the Compose overlay
        addView(glView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun removeGLView() {
        glSurfaceView?.let { removeView(it) }
        glSurfaceView = null
    }

    /**
     * Handle tap — cast ray from camera through screen point, select nearest object.
     */
    private fun handleTap(session: TrainingSession, screenX: Float, screenY: Float, viewW: Int, viewH: Int) {
        // Uses controller.currentPhase rather than phaseState, which can lag because its updates
        // are posted.
        if (controller.currentPhase != GamePhase.QUERY) return

        val camera = session.camera
        val ray = RayCylinderIntersection.screenToRay(
            screenX, screenY, viewW, viewH,
            camera.position, camera.forward, camera.right, camera.up, camera.fovY
        )

        // -1 means nothing was hit, and closestT keeps the smallest ray distance found so far. For
        // example, hits at 4.2 and 2.7 leave the object hit at 2.7; with strict <, a tie keeps the
        // earlier object.
        var closestIdx = -1
        var closestT = Float.MAX_VALUE

        // If motionController is null, the loop does not run and the tap does nothing.
        for (obj in session.motionController?.objects ?: emptyList()) {
            val t = obj.intersectsRay(ray.origin, ray.direction)
            if (t != null && t < closestT) {
                closestT = t
                closestIdx = obj.index
            }
        }

        if (closestIdx >= 0) {
            // Toggle selection locally (immediate visual feedback)
            val motionController = session.motionController ?: return
            // The object is fetched again by index, and the method returns quietly if it is gone.
            val obj = motionController.getObject(closestIdx) ?: return
            // Tapping an already selected object deselects it.
            obj.isSelected = !obj.isSelected
            if (obj.isSelected) {
                obj.glowIntensity = 0.3f
                obj.color = floatArrayOf(0.5f, 1.0f, 1.0f, 1.0f)
            } else {
                obj.glowIntensity = 0f
                obj.color = floatArrayOf(1.0f, 1.0f, 0.0f, 1.0f)
            }

            // Send selection state
            controller.sendSelection(closestIdx, obj.isSelected)
        }
    }
}
