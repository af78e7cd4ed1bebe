/*
 * Builds a 1920x1080 balance-board display whose content depends on the activity settings in the
 * scene config. Setup runs asynchronously on the scene. When feedback is on, it adds a white
 * marker circle at the centre. Posture-sway mode also adds crosshair and diagonal guide lines.
 * Dynamic-balance mode adds a target shape and a full-screen bitmap for a trail. Callers then pass
 * positions to setCircleCombinedPosition, which moves the marker and, in dynamic mode, draws each
 * step onto that bitmap, keeping the previous point between calls.
 */
package com.dalvirel.activityframework.tool.bb

import com.dalvirel.activityframework.model.settings.SettingsBalanceBoard
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.baseframework.constant.ActivityType
import korlibs.image.bitmap.NativeImage
import korlibs.image.color.Colors
import korlibs.image.color.RGBA
import korlibs.io.async.async
import korlibs.korge.view.Circle
import korlibs.korge.view.Container
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.Image
import korlibs.korge.view.Line
import korlibs.korge.view.RoundRect
import korlibs.korge.view.addTo
import korlibs.korge.view.centered
import korlibs.korge.view.position
import korlibs.korge.view.xy
import korlibs.math.geom.Anchor2D
import korlibs.math.geom.RectCorners
import korlibs.math.geom.Size2D
import korlibs.math.geom.Vector2D
import korlibs.math.geom.vector.StrokeInfo

class ToolScreen(scene: GenericScene) : Container() {

    private val settings = scene.config.settings as SettingsBalanceBoard
    /**
     * Dynamic balance shows feedback whatever the feedback setting is; any other activity needs
     * feedback equal to 1.
     */
    private val feedbackEnabled = settings.feedback == 1 || settings.activityType == ActivityType.DYNAMIC_BALANCE
    private val gameModeSway = settings.activityType == ActivityType.POSTURAL_SWAY
    private val gameModeDynamic = settings.activityType == ActivityType.DYNAMIC_BALANCE
    /**
     * formType 0 selects the square target and 1 the circle; any other value draws no target
     * shape.
     */
    private val formTypeSquare = settings.formType == 0
    private val formTypeCircle = settings.formType == 1

    /**
     * Previous trail point, which starts at the screen centre so the first segment begins at (960,
     * 540).
     */
    private var lastPointX = 960.0
    private var lastPointY = 540.0
    private lateinit var circleCombined: Circle
    private lateinit var nativeImage: NativeImage

    init {

        // Views are built inside a coroutine, so the lateinit fields stay unset until it has run.
        scene.async {

            if (feedbackEnabled) {
                if (gameModeSway) {
                    val elementsColor = scene.config.theme.toolBBElementsColor
                    // The guides cross at the centre: one vertical, one horizontal and two
                    // corner-to-corner diagonals.
                    val lineVertical = Line(
                        Vector2D(960.0, 0.0), Vector2D(960.0, 1080.0),
                        elementsColor
                    ).addTo(this@ToolScreen)
                    val lineHorizontal = Line(
                        Vector2D(0.0, 540.0), Vector2D(1920.0, 540.0),
                        elementsColor
                    ).addTo(this@ToolScreen)
                    val lineBackslash = Line(
                        Vector2D(0.0, 0.0), Vector2D(1920.0, 1080.0),
                        elementsColor
                    ).addTo(this@ToolScreen)
                    val lineForwardSlash = Line(
                        Vector2D(0.0, 1080.0), Vector2D(1920.0, 0.0),
                        elementsColor
                    ).addTo(this@ToolScreen)
                }

                // The marker is created only when feedback is enabled, and it starts centred at
                // (960, 540).
                circleCombined = Circle(
                    radius = 16.0,
                    fill = Colors.WHITE,
                    stroke = Colors.WHITE,
                    strokeThickness = 0.0,
                    autoScaling = true,
                    renderer = GraphicsRenderer.GPU
                ).addTo(this@ToolScreen) {
                    color = color
                    xy(960.0, 540.0)
                    centered
                }

                when {
                    gameModeDynamic -> {
                        when {
                            formTypeCircle -> {
                                Circle(
                                    radius = 405.0,
                                    fill = scene.config.theme.toolBBShapeColor,
                                ).addTo(this@ToolScreen) {
                                    centered
                                    position(960.0, 540.0)
                                }
                            }

                            formTypeSquare -> {
                                // A 540 px square outline with a transparent fill, centred on the
                                // screen.
                                RoundRect(
                                    Size2D(540.0, 540.0),
                                    RectCorners(0.0, 0.0, 0.0, 0.0),
                                    fill = RGBA(0, 0, 0, 0),
                                    strokeThickness = 6.0
                                ).addTo(this@ToolScreen) {
                                    centered
                                    position(960.0, 540.0)
                                }
                            }

                        }

                        // The screen-sized bitmap is added last, so the trail is drawn above the
                        // marker and the target.
                        nativeImage = NativeImage(1920, 1080)
                        Image((nativeImage), Anchor2D.TOP_LEFT).addTo(this@ToolScreen)

                    }
                }
            }
        }

    }

    /**
     * Precondition: the async setup has run with feedback enabled; otherwise the lateinit marker
     * is unset.
     */
    fun setCircleCombinedPosition(x: Double, y: Double) {
        circleCombined.x = x
        circleCombined.y = y

        if (gameModeDynamic) {
            nativeImage.lock {
                nativeImage.context2d(true) {
                    // Draw the trail segment from the previous point to the new one
                    stroke(Colors.RED, StrokeInfo(1.5)) {
                        beginPath()
                        moveTo(lastPointX, lastPointY)
                        // The endpoint is truncated to whole pixels, but the stored last point
                        // keeps the fraction. For example, x=1000.7 ends this segment at 1000 but
                        // starts the next one at 1000.7.
                        lineTo(x.toInt(), y.toInt())
                    }

                }
            }
            lastPointX = x

            lastPointY = y
        }
    }
}
