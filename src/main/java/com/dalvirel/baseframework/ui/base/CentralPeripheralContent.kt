/*
 * Builds the content of a three-value layout inside a ConstraintLayoutScope supplied by the
 * caller. It has a row on top showing peripheral2Value with its unit, a bordered box holding the
 * peripheral1 and central values, and, when editable, a red warning while the three values do not
 * total 100. Each invoke marks contentTracker, sets compositionSource, resets the scope, rebuilds
 * every reference and guideline, and then schedules a CentralPeripheralSideEffect. That effect
 * captures the constraints just built and hands them to the shared start, end and channel, so the
 * layout steps must run before it in the same composition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.regions_not_sum_100
import com.dalvirel.baseframework.ui.theme.Theme
import kotlinx.coroutines.channels.Channel
import org.jetbrains.compose.resources.stringResource

/**
 * The MutableState values are read during composition, so a change to peripheral1Value,
 * peripheral2Value or centralValue recomposes this content and refreshes both the texts and the
 * sum check.
 */
internal class CentralPeripheralContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
    private val peripheral2BoxHeight: Float,
    private val peripheral1BoxHeight: Float,
    private val shape: RoundedCornerShape,
    private val readOnly: Boolean,
    private val peripheral1BoxWidth: Float,
    private val width: Float,
    private val textSize: Float,
    private val measureUnit: String,
    private val peripheral2Value: MutableState<Int?>,
    private val peripheral1InputFocusRequester: MutableState<FocusRequester>,
    private val centralBoxHeight: Float,
    private val centralBoxWidth: Float,
    private val peripheral1Value: MutableState<Int?>,
    private val centralInputFocusRequester: MutableState<FocusRequester>,
    private val centralValue: MutableState<Int?>
) {
    @Composable
    operator fun invoke() {
        // Written on every composition, so whatever reads contentTracker sees that the content ran
        // again.
        contentTracker.value = Unit
        // Only an Unknown source is changed to Content; a value that is already set is left as it
        // is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }

        // Clears references and helpers from the previous pass so that createRef and the
        // guidelines below start fresh instead of adding to earlier constraints.
        scope.reset()

        with (scope) {
            // Both guidelines sit half the height difference in from the top and the bottom. For
            // example, heights 200 and 120 give (200 - 120) / 2 = 40dp from each edge. If
            // peripheral1BoxHeight exceeds peripheral2BoxHeight, the offset is negative.
            val peripheral2LineRef = createGuidelineFromTop(((peripheral2BoxHeight - peripheral1BoxHeight)/2).dp)
            val peripheral1LineRef = createGuidelineFromBottom(((peripheral2BoxHeight - peripheral1BoxHeight)/2).dp)

            val peripheral2Ref = createRef()
            Row(
                Modifier.constrainAs(peripheral2Ref) {
                    // The row's top is tied to the same upper guideline as the box below, and
                    // linking both start and end to the parent centres it horizontally.
                    top.linkTo(peripheral2LineRef)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                verticalAlignment = Alignment.Top,
            ) {
                // A null value is rendered by the string template as the text null.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom
                        ),
                    text = "${peripheral2Value.value}",
                    style = MaterialTheme.typography.body1
                        .copy(
                            Theme.colors.textFieldValue,
                            fontSize = textSize.sp
                        )
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom
                        ),
                    text = " $measureUnit",
                    style = MaterialTheme.typography.body1
                        .copy(
                            Theme.colors.textFieldValue,
                            fontSize = textSize.sp
                        )
                )
            }

            // Clicking this box works only when readOnly is false, and it requests focus from the
            // peripheral1 focus requester, which is read from its MutableState at click time.
            ConstraintLayout(
                Modifier
                    .border(
                        BorderStroke(
                            color = Color.White,
                            width = Theme.dimens.centralPeripheralComponentDimensions.borderStroke
                        ),
                        shape
                    )
                    .clickable(
                        enabled = !readOnly,
                        onClick = {
                            peripheral1InputFocusRequester.value
                                .requestFocus()
                        }
                    )
                    .clip(shape)
                    .constrainAs(createRef()) {
                        // Tied to both outer guidelines, so the fixed-height box is centred
                        // between them.
                        top.linkTo(peripheral2LineRef, 0.dp)
                        bottom.linkTo(peripheral1LineRef, 0.dp)
                    }
                    .background(Color(0x26FFFFFF))
                    .width(peripheral1BoxWidth.dp)
                    .height(peripheral1BoxHeight.dp)
            ) {
                // The same centring rule applies one level in: heights 120 and 80 put both
                // guidelines 20dp from the box edges. This peripheral1LineRef shadows the outer
                // one and is the lower inner guideline.
                val centralLineRef = createGuidelineFromTop(((peripheral1BoxHeight - centralBoxHeight)/2).dp)
                val peripheral1LineRef = createGuidelineFromBottom(((peripheral1BoxHeight - centralBoxHeight)/2).dp)

                Text(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            // This text shows peripheral1Value and spans from the upper inner
                            // guideline to the box bottom, which places it in the lower part of
                            // the box.
                            top.linkTo(centralLineRef, 0.dp)
                            bottom.linkTo(parent.bottom, 0.dp)
                            start.linkTo(parent.start, 0.dp)
                            end.linkTo(parent.end, 0.dp)
                        }
                        .height(centralBoxHeight.dp)
                        .width(centralBoxWidth.dp),
                    text = "${peripheral1Value.value}",
                    style = MaterialTheme.typography.body1
                        .copy(
                            Theme.colors.textFieldValue,
                            fontSize = textSize.sp
                        ),
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            // The central value spans from the box top to the lower inner
                            // guideline, which places it above the peripheral1 text.
                            top.linkTo(parent.top, 0.dp)
                            bottom.linkTo(peripheral1LineRef, 0.dp)
                            start.linkTo(parent.start, 0.dp)
                            end.linkTo(parent.end, 0.dp)
                        }
                        .height(centralBoxHeight.dp)
                        .width(centralBoxWidth.dp),
                    text = "${centralValue.value}",
                    style = MaterialTheme.typography.body1
                        .copy(
                            Theme.colors.textFieldValue,
                            fontSize = textSize.sp
                        ),
                    textAlign = TextAlign.Center
                )
            }

            if (!readOnly) {
                // Null values count as 0. For example, 30, null and 60 total 90, so the warning
                // shows, while 30, 10 and 60 hide it.
                if ((
                            (peripheral1Value.value ?: 0)
                                    + (peripheral2Value.value ?: 0)
                                    + (centralValue.value ?: 0)
                            ) != 100
                ) {
                    // Padding is 2.5% of width on start, end and bottom, with none on top; a width
                    // of 400 gives 10dp.
                    val padding = (width * 0.025f).dp
                    // The font is three quarters of textSize but never below 10, so a textSize of
                    // 12 gives 9, which is raised to 10sp.
                    Text(
                        modifier = Modifier
                            .padding(padding, 0.dp, padding, padding)
                            .constrainAs(createRef()) {
                                // Anchored to the bottom-end corner of the outer layout.
                                bottom.linkTo(parent.bottom, 0.dp)
                                end.linkTo(parent.end, 0.dp)
                            },
                        text = stringResource(Res.string.regions_not_sum_100),
                        fontSize = (textSize * 0.75f).coerceAtLeast(10f).sp,
                        color = Color.Red,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // SideEffect runs after each composition that is applied, so the constraints built above
        // are already in the scope when the effect captures them.
        SideEffect(
            CentralPeripheralSideEffect(
                scope = scope,
                start = start,
                end = end,
                channel = channel
            )
        )
    }
}
