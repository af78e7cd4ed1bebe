/*
 * Draws a reaction-time task screen: two concentric-ring targets around a focus dot, sized for the
 * detected display type, with an optional vertical slider on 4K displays. State comes from
 * RTViewModel: verticalOffset shifts the whole target group, displayState selects which circles
 * are filled green or red, and each blinkScreen emission flashes the background red. Touches on
 * the circle canvas are passed back through onCircleTouch and onCircleRelease, and slider drags
 * are passed back through setVerticalOffset. The slider keeps its own position and fades itself
 * out with coroutines from a remembered scope, which a new drag or fade cancels first.
 */
package com.dalvirel.activityframework.task.rt.compose

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Recomposes whenever the collected verticalOffset or displayState changes, so the view model is
 * the single source of both the layout shift and the circle fills.
 */
@Composable
fun RTGameScreen(
    rtViewModel: RTViewModel
) {
    val displayType = getDisplayType()
    // Sizes are in canvas pixels, because drawCircles uses them directly as DrawScope radii and
    // stroke widths, and the two circle centres are horizontalSpacing apart; on 1K, for example,
    // each centre sits 100 px from the screen centre.
    val displayParameters = when (displayType) {
        DisplayType.DISPLAY_1K -> RTDisplayParameters(
            horizontalSpacing = 200f,
            innerRadius = 93.5f,
            circlesWidth = 9f,
            outerRadius = 948f,
            centerDotResId = R.drawable.center_focus_dot_1k_vector
        )

        DisplayType.DISPLAY_4K_STANDARD -> RTDisplayParameters(
            horizontalSpacing = 96.5f,
            innerRadius = 43f,
            circlesWidth = 5f,
            outerRadius = 463f,
            centerDotResId = R.drawable.center_focus_dot_4k_vector
        )

        DisplayType.DISPLAY_4K_32_INCH -> RTDisplayParameters(
            horizontalSpacing = 174f,
            innerRadius = 85f,
            circlesWidth = 7f,
            outerRadius = 788f,
            centerDotResId = R.drawable.center_focus_dot_4k_32in_vector
        )
    }

    // Collect state from ViewModel
    val verticalOffset by rtViewModel.verticalOffset.collectAsState()
    // Chooses which fills drawCircles paints on top of the outlines.
    val displayState by rtViewModel.displayState.collectAsState()

    // Screen flash animation state
    val context = LocalContext.current
    // getColor returns an ARGB Int, which is wrapped in Color here and again each time flashScreen
    // restores the background.
    val offWhiteColor = ContextCompat.getColor(context, R.color.offwhite)
    var backgroundColor by remember { mutableStateOf(Color(offWhiteColor)) }

    // Convert 500f pixels to dp using LocalDensity
    val density = LocalDensity.current
    // The slider is a fixed 500 physical pixels tall on every density because the pixel value is
    // converted to dp before use.
    val sliderHeight = with(density) { 500f.toDp() }

    // With the key Unit this collector lives as long as the screen; collectLatest cancels a flash
    // still running when a new blink arrives, and the new flash starts over from red.
    LaunchedEffect(Unit) {
        rtViewModel.blinkScreen.collectLatest {
            // Only the remembered backgroundColor state is changed, so the outer Box recomposes
            // with each new colour.
            flashScreen(offWhiteColor) { backgroundColor = it }
        }
    }

    // The target group is moved by the Box offset in dp, so ReactionTimeCircles always gets a
    // verticalOffset of 0 and draws around its own canvas centre.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // Offset Box containing the focus dot and the circles
        Box(
            modifier = Modifier
                .offset(y = verticalOffset.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Column to layout the focus dot
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Draw the center focus dot
                Image(
                    painter = painterResource(id = displayParameters.centerDotResId),
                    contentDescription = "Center focus dot"
                )
            }

            // Draw the two circles with current state and gesture handling
            ReactionTimeCircles(
                displayState = displayState,
                horizontalSpacing = displayParameters.horizontalSpacing,
                verticalOffset = 0f,
                outerRadius = displayParameters.outerRadius,
                innerRadius = displayParameters.innerRadius,
                circlesWidth = displayParameters.circlesWidth,
                onCircleTouch = { position -> rtViewModel.onCircleTouch(position) },
                onCircleRelease = { position -> rtViewModel.onCircleRelease(position) }
            )
        }

        // Only the 4K display types get the slider, so on 1K the vertical position can change only
        // through the view model.
        if (displayType.is4K()) {
            // The slider reports 0 at its top and 100 at its bottom, so 100 maps to 0 (no shift),
            // 50 to -225 and 0 to -450, moving the targets upward as the knob is dragged up.
            VerticalSlider(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .offset(x = (-60).dp)
                    .height(sliderHeight), // Apply converted height
                onSliderPositionChanged = { position, _ ->
                    // Map the slider percentage (0-100) to a vertical offset from -450 to 0
                    rtViewModel.setVerticalOffset(position * 4.5f - 450f)
                }
            )
        }
    }
}

/**
 * Gives three red flashes of 50 ms each, separated by 50 ms of off-white, for about 300 ms in
 * total, and always ends on off-white when not cancelled.
 */
internal suspend fun flashScreen(offWhiteColor: Int, updateColor: (Color) -> Unit) {
    updateColor(Color.Red)
    delay(50)
    updateColor(Color(offWhiteColor))
    delay(50)
    updateColor(Color.Red)
    delay(50)
    updateColor(Color(offWhiteColor))
    delay(50)
    updateColor(Color.Red)
    delay(50)
    updateColor(Color(offWhiteColor))
}

/**
 * The knob starts at the bottom once the first size is known, matching an offset of 0 from the
 * caller's mapping; both the line and the knob fade out 2 s after first display and again after
 * each release.
 */
@Composable
fun VerticalSlider(
    modifier: Modifier = Modifier,
    onSliderPositionChanged: (Float, Boolean) -> Unit = { _, _ -> }
) {
    // Null means the height has not been measured yet; the first onSizeChanged sets it to the full
    // height, which puts the knob at the bottom.
    var sliderPosition: Float? by remember { mutableStateOf(null) }
    var sliderOpacity by remember { mutableFloatStateOf(1f) }
    var circleOpacity by remember { mutableFloatStateOf(1f) }
    var isDragged by remember { mutableStateOf(false) }
    // Height in pixels as measured by onSizeChanged, used both to clamp the drag and to turn the
    // position into a 0–100 percentage.
    var sliderHeight by remember { mutableIntStateOf(0) }
    var circleColor by remember { mutableStateOf(Color.Black) }
    val coroutineScope = rememberCoroutineScope()

    // Convert pixel-based sizes to dp for the UI
    val circleRadius = with(LocalDensity.current) { 25f.toDp() } // Convert pixels to dp
    // Both sizes are pixel values converted to dp, so the knob radius and track width stay the
    // same number of physical pixels on any density.
    val sliderWidth = with(LocalDensity.current) { 50f.toDp() }  // Convert pixels to dp

    // Start fading when the game first displays
    LaunchedEffect(Unit) {
        // On first composition this effect and the isDragged effect (isDragged starts false) both
        // call startFadeOut; because each call cancels the scope's children, only one fade loop is
        // left running.
        startFadeOut(coroutineScope, { sliderOpacity }, { sliderOpacity = it }, { circleOpacity }, { circleOpacity = it })
    }

    // Start fading when the slider is released
    LaunchedEffect(isDragged) {
        // Runs when a drag ends, since onDragEnd sets isDragged back to false; a drag start has
        // already cancelled any fade and restored full opacity.
        if (!isDragged) {
            startFadeOut(coroutineScope, { sliderOpacity }, { sliderOpacity = it }, { circleOpacity }, { circleOpacity = it })
        }
    }

    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(sliderWidth) // Use converted dp value for width
            .onSizeChanged { size ->
                sliderHeight = size.height
                // Only the first measurement sets the position, so a later resize keeps the
                // dragged position instead of snapping back to the bottom.
                if (sliderPosition == null) {
                    sliderPosition = sliderHeight.toFloat()
                }
            }
            .pointerInput(Unit) {
                // A drag start stops the fade and shows the slider fully; each move adds
                // dragAmount to the position and clamps it to 0..sliderHeight. For example, at
                // position 400 of 500, a drag of -150 gives 250, reported as 50 percent.
                detectVerticalDragGestures(
                    onDragStart = {
                        coroutineScope.coroutineContext.cancelChildren()
                        isDragged = true
                        sliderOpacity = 1f
                        circleOpacity = 1f
                        circleColor = Color.Black
                    },
                    onDragEnd = {
                        isDragged = false
                    },
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        sliderPosition = (sliderPosition?.plus(dragAmount) ?: 0f).coerceIn(0f, sliderHeight.toFloat())
                        onSliderPositionChanged((sliderPosition ?: 0f) / sliderHeight.toFloat() * 100, change.changedToUp())
                    }
                )
            },
        contentAlignment = Alignment.TopStart // Ensures content starts at the top-left corner of the Box
    ) {
        // Canvas for drawing the slider
        Canvas(
            modifier = Modifier
                .fillMaxSize()
        ) {
            val canvasWidth = size.width
            // Before the first size measurement, the knob is drawn at mid-height.
            val pos = sliderPosition ?: (size.height / 2f)

            // The track line fades to fully transparent through sliderOpacity, and its 5 px stroke
            // is fixed in pixels.
            drawLine(
                color = Color.Gray.copy(alpha = sliderOpacity),
                start = Offset(canvasWidth / 2, 0f),
                end = Offset(canvasWidth / 2, size.height),
                strokeWidth = 5f
            )

            // The knob's alpha is circleOpacity, which never fades below 0.2, so the knob stays
            // faintly visible after the track line has gone.
            drawCircle(
                color = circleColor.copy(alpha = circleOpacity), // Apply fading to the circle
                radius = circleRadius.toPx(), // Convert dp to px for drawing
                center = Offset(canvasWidth / 2, pos)
            )
        }
    }
}

// Function to start fading with different opacities for the line and circle
private fun startFadeOut(
    coroutineScope: CoroutineScope,
    getSliderOpacity: () -> Float,
    setSliderOpacity: (Float) -> Unit,
    getCircleOpacity: () -> Float,
    setCircleOpacity: (Float) -> Unit
) {
    // The fade runs in the scope remembered by VerticalSlider, not the LaunchedEffect's, so it
    // keeps running after the effect that launched it ends. A fade already running is cancelled first.
    coroutineScope.coroutineContext.cancelChildren()
    // Launched in the slider's remembered scope, so cancelChildren in onDragStart stops this loop
    // at any point, including during the 2 s wait.
    coroutineScope.launch {
        delay(2000)  // Wait 2 seconds before starting the fade-out
        // Each 10 ms step removes 0.02: the slider reaches 0 after 50 steps (about 0.5 s) and the
        // knob reaches 0.2 after 40 steps; coerceIn clamps to the exact targets, so the condition
        // turns false and the loop ends.
        while (getSliderOpacity() > 0f || getCircleOpacity() > 0.2f) {  // Keep fading until both reach their target values
            delay(10)
            setSliderOpacity((getSliderOpacity() - 0.02f).coerceIn(0f, 1f)) // Fade to 0
            setCircleOpacity((getCircleOpacity() - 0.02f).coerceIn(0.2f, 1f)) // Fade to 20%
        }
    }
}

/**
 * The same horizontalSpacing, verticalOffset and innerRadius feed both the drawing and the touch
 * tracking, so the drawn targets and the touch areas use the same geometry.
 */
@Composable
fun ReactionTimeCircles(
    displayState: DisplayState,
    horizontalSpacing: Float,
    verticalOffset: Float,
    outerRadius: Float,
    innerRadius: Float,
    circlesWidth: Float,
    onCircleTouch: (CirclePosition) -> Unit,
    onCircleRelease: (CirclePosition) -> Unit
) {
    // Read during composition because drawCircles needs a Context to resolve the green colour
    // resource.
    val context = LocalContext.current

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Because pointerInput is keyed on Unit, this block is not restarted when the
                // parameters change; it keeps the values from the first composition.
                awaitPointerEventScope {
                    trackCircleTouches(
                        horizontalSpacing = horizontalSpacing,
                        verticalOffset = verticalOffset,
                        innerRadius = innerRadius,
                        onCircleTouch,
                        onCircleRelease
                    )
                }
            }
    ) {
        val canvasWidth = size.width
        val canvasHeight = size.height
        val centerY = canvasHeight / 2
        // The caller passes 0, so both centres lie on the canvas's vertical midpoint.
        val adjustedCenterY = centerY + verticalOffset
        val centerX = canvasWidth / 2
        // For 4K standard (spacing 96.5) on a canvas 3840 px wide, the centres are at 1871.75 and
        // 1968.25.
        val leftCircleX = centerX - horizontalSpacing / 2
        val rightCircleX = centerX + horizontalSpacing / 2

        // Calculate the adjusted center positions for the left and right circles
        val leftCircleCenter = Offset(leftCircleX, adjustedCenterY)
        val rightCircleCenter = Offset(rightCircleX, adjustedCenterY)

        // Called on every draw pass, so a change to displayState redraws the fills right away.
        drawCircles(
            this,
            displayState,
            leftCircleCenter,
            rightCircleCenter,
            outerRadius,
            innerRadius,
            circlesWidth,
            context
        )


    }
}

/**
 * Outlines are drawn first and fills after them, so a fill covers any outline that lies under it.
 */
fun drawCircles(
    drawScope: DrawScope,
    displayState: DisplayState,
    leftCircleCenter: Offset,
    rightCircleCenter: Offset,
    outerRadius: Float,
    innerRadius: Float,
    circlesWidth: Float,
    context: Context
) {
    // Resolved on each draw; touched inner circles and the non-red side in the RED states share
    // this green.
    val drawColor = Color(ContextCompat.getColor(context, R.color.task_green))
    val touchColor = drawColor // Green for touched circles
    val wrongColor = Color.Red // Red for wrong touches

    // Draw the outer and inner circle outlines
    drawScope.drawCircle(
        color = Color.Black,
        radius = outerRadius,
        center = leftCircleCenter,
        style = Stroke(width = circlesWidth)
    )

    // Each stroke is centred on its radius, so half of circlesWidth lies inside the circle.
    drawScope.drawCircle(
        color = Color.Black,
        radius = outerRadius,
        center = rightCircleCenter,
        style = Stroke(width = circlesWidth)
    )

    drawScope.drawCircle(
        color = Color.Black,
        radius = innerRadius,
        center = leftCircleCenter,
        style = Stroke(width = circlesWidth)
    )

    drawScope.drawCircle(
        color = Color.Black,
        radius = innerRadius,
        center = rightCircleCenter,
        style = Stroke(width = circlesWidth)
    )

    // Based on the display state, fill the circles
    when (displayState) {
        // Only the four black outlines are shown.
        DisplayState.BOTH_OFF -> {
            // Do nothing
        }

        DisplayState.LEFT_TOUCH -> {
            // A fill radius of innerRadius minus half the stroke reaches exactly the inner edge of
            // the ring; on 1K that is 93.5 - 4.5 = 89.
            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = leftCircleCenter
            )
        }

        DisplayState.RIGHT_TOUCH -> {
            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = rightCircleCenter
            )
        }

        DisplayState.BOTH_TOUCH -> {
            // Both inner circles get the same green fill.
            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = leftCircleCenter
            )

            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = rightCircleCenter
            )
        }

        // The red disc reaches the outer ring's inner edge (948 - 4.5 = 943.5 on 1K) and covers
        // the left inner outline; the green fill for the right is drawn after it, so it shows on
        // top.
        DisplayState.LEFT_RED -> {
            // Left circle is filled red out to the outer ring, right inner circle is filled green
            drawScope.drawCircle(
                color = wrongColor,
                radius = outerRadius - circlesWidth / 2,
                center = leftCircleCenter
            )
            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = rightCircleCenter
            )
        }

        // Mirror of LEFT_RED: the red disc for the right circle, with radius outerRadius minus
        // half the stroke, covers its inner outline.
        DisplayState.RIGHT_RED -> {
            // Left inner circle is filled green, right circle is filled red out to the outer ring
            drawScope.drawCircle(
                color = touchColor,
                radius = innerRadius - circlesWidth / 2,
                center = leftCircleCenter
            )
            drawScope.drawCircle(
                color = wrongColor,
                radius = outerRadius - circlesWidth / 2,
                center = rightCircleCenter
            )
        }
    }
}

/**
 * Returns the straight-line distance between the two points; for example, (0, 0) to (3, 4) gives
 * 5.
 */
fun Offset.distanceTo(other: Offset): Float {
    return (this - other).getDistance()
}
