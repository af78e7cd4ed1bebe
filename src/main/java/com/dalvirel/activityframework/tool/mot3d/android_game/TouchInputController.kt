package com.dalvirel.activityframework.tool.mot3d.android_game

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.orbital.RayCylinderIntersection
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession

/**
 * Converts screen taps into object selections by casting a ray through
 * the perspective-projected scene and picking the nearest hit object.
 */
class TouchInputController(private val session: TrainingSession) {

    /**
     * Starts at 1 rather than 0 so a tap before setViewportSize never passes a zero size to
     * screenToRay.
     */
    private var viewportWidth = 1
    private var viewportHeight = 1

    fun setViewportSize(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
    }

    /**
     * Converts a tap at (screenX, screenY) into a selection in the active
     * motion controller. Only handled during the query phase.
     */
    fun onTap(screenX: Float, screenY: Float) {
        val controller = session.motionController ?: return
        val objects = controller.objects ?: return
        // Taps outside the query phase are dropped even when objects exist.
        if (session.getGamePhase() != GamePhase.QUERY) return

        val camera = session.camera
        val ray = RayCylinderIntersection.screenToRay(
            screenX, screenY,
            viewportWidth, viewportHeight,
            camera.position, camera.forward, camera.right, camera.up,
            camera.fovY
        )

        // -1 means nothing was hit. The strict less-than lets the earlier object keep a tie in
        // distance.
        var closestIndex = -1
        var closestDist = Float.MAX_VALUE

        for (obj in objects) {
            // A null distance means the ray misses this object.
            val hitDist = obj.intersectsRay(ray.origin, ray.direction) ?: continue
            if (hitDist < closestDist) {
                closestDist = hitDist
                closestIndex = obj.index
            }
        }

        if (closestIndex >= 0) {
            session.gameFlowController?.selectObject(closestIndex)
        }
    }

}
