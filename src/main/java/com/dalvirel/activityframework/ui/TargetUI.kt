package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.model.ActivityTheme
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.model.settings.SettingsSplitAttention
import com.dalvirel.activityframework.tool.GenericScene

import korlibs.io.async.async
import korlibs.korge.input.MouseEvents
import korlibs.korge.input.mouse
import korlibs.korge.time.delay
import korlibs.korge.view.Image
import korlibs.korge.view.alpha
import korlibs.korge.view.center
import korlibs.korge.view.image
import korlibs.korge.view.size
import korlibs.korge.view.xy

import kotlin.time.Duration.Companion.milliseconds

/**
 * Graphical representation of a [Target] model.
 */
class TargetUI(val scene: GenericScene, val theme: ActivityTheme, val target: Target, private val sizeParam: Double = SIZE_DEFAULT, val onClick: ((target: Target, MouseEvents) -> Unit)? = null) :
    GenericContainer() {
    companion object {
        // By default assume target opacity should be in range 0-100
        private const val OPACITY_MAX_REMOTE = 100.0
        private const val OPACITY_MAX_LOCAL = 1.0

        // By default assume target size should be in range 0-100
        private const val SIZE_DEFAULT_REMOTE = 100.0
        const val SIZE_DEFAULT = 50.0


        /**
         * Get the size of the Target to display
         *
         * @param circleType the location the target belongs to
         * @param settings the settings object of the current game we are running
         * @return the size of the target to use
         */
        fun getTargetSize(circleType: CircleType, settings: SettingsSplitAttention): Double {
            var size = settings.targetSize
            // Size type 1 uses a separate size per ring; any other value uses the single target
            // size for every ring.
            if (settings.sizeType == 1) {
                when (circleType) {
                    CircleType.INNER -> size = settings.targetSizeDynamic1
                    CircleType.MID -> size = settings.targetSizeDynamic2
                    CircleType.OUTER -> size = settings.targetSizeDynamic3
                    else -> {}
                }
            }
            return remoteToLocalTargetSize(size.toDouble())
        }

        private fun remoteToLocalTargetOpacity(remoteValue: Double): Double {
            // Maps 0-100 to 0-1, e.g. 80 becomes 0.8.
            return remoteValue * (OPACITY_MAX_LOCAL / OPACITY_MAX_REMOTE)
        }

        private fun remoteToLocalTargetSize(remoteValue: Double): Double {
            // Halves the remote value, e.g. 100 becomes SIZE_DEFAULT 50 and 60 becomes 30.
            return remoteValue * (SIZE_DEFAULT / SIZE_DEFAULT_REMOTE)
        }
    }

    init {
        // A distractor shows its distractor image for 200 ms, then the normal image replaces it.
        // Without a distractor image, nothing is shown until then.
        if (target.isDistractor) {
            var img: Image? = null
            target.distractorImage?.let {
                img = image(it).size(sizeParam, sizeParam).center()
            }
            scene.async {
                delay(200.milliseconds)
                img?.removeFromParent()
                target.image?.let {
                    image(it).size(sizeParam, sizeParam).center()
                }
            }
        } else {
            target.image?.let {
                image(it).size(sizeParam, sizeParam).center()
            }
        }


        alpha(remoteToLocalTargetOpacity(target.asset.opacity.toDouble()).toFloat())

        // The position must be set before construction, or this throws.
        val _position = target.position!!
        xy(_position.x, _position.y)
        // Both sides use w, so the target is always square.
        size(_position.w, _position.w)

        // Allow for target to handle mouse events
        val fn: (MouseEvents) -> Unit = {
            if (processNextOnDown) {
                processNextOnDown = false
                onClick?.invoke(target, it)
            }
        }

        // If bviewAll is null, no click handler is attached.
        bviewAll?.forEach { it.mouse?.down?.add(fn) }
    }

}
