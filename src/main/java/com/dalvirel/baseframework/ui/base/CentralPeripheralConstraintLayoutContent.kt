/*
 * Builds the content of a ConstraintLayout that shows a peripheral value and its unit in a Row,
 * next to a bordered, clipped central box whose text field shows the central value and unit. Each
 * run writes contentTracker, which ConstraintLayoutMeasurePolicy reads while measuring, and clears
 * the scope before creating new guidelines and refs. Both children are constrained against two
 * guidelines. These are inset from the top and bottom by half the height difference between the
 * peripheral and central boxes. The run ends by registering a SideEffect built from the scope, the
 * start and end states and the channel. The suppression lets the file use constraint-layout
 * members that are marked internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dalvirel.baseframework.ui.theme.Theme
import kotlinx.coroutines.channels.Channel

/**
 * Holds the states and sizes that the composable content needs, so that invoke can be passed
 * wherever a no-argument content lambda is expected.
 */
internal class CentralPeripheralConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Any>,
    private val end: MutableState<Any>,
    private val channel: Channel<Unit>,
    private val peripheral1BoxHeight: Dp,
    private val centralBoxHeight: Dp,
    private val shape: RoundedCornerShape,
    private val readOnly: Boolean,
    private val centralBoxWidth: Dp,
    private val textSize: Float,
    private val measureUnit: String,
    private val peripheral1Value: MutableState<Any>,
    private val centralInputFocusRequester: MutableState<Any>,
    private val centralValue: MutableState<Any>
) {
    @Composable
    operator fun invoke() {
        // Writes the state that the measure policy reads during measure, which ties measurement to
        // each run of this content.
        contentTracker.value = Unit
        // Only the first run moves the source from Unknown to Content, and a value already set is
        // kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the refs and guidelines from the previous run, so the ones below are created
        // fresh rather than added on top of the old ones.
        scope.reset()
        // With a peripheral height of 60dp and a central height of 40dp, the inset is (60 - 40) /
        // 2 = 10dp from each edge, which centres a 40dp band. A taller central box gives a
        // negative inset.
        val topGuideline = scope.createGuidelineFromTop((peripheral1BoxHeight - centralBoxHeight) / 2)
        val bottomGuideline = scope.createGuidelineFromBottom((peripheral1BoxHeight - centralBoxHeight) / 2)
        Row(
            modifier = with(scope) {
                // The constrain block is remembered with topGuideline as its key, so it is rebuilt
                // only when that guideline changes.
                Modifier
                    .constrainAs(
                        ref = createRef(),
                        constrainBlock = remember(topGuideline) { centralPeripheralTopConstraint(topGuideline) }
                    )
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The value is shown through toString, so any type held in the state is printed as is.
            Text(
                text = peripheral1Value.value.toString(),
                style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = textSize.sp,
                ),
                modifier = Modifier.align(Alignment.CenterVertically),
            )
            // The unit gets a leading space and extra top padding from the theme, while sharing
            // the size and colour of the value.
            Text(
                text = " $measureUnit",
                style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = textSize.sp,
                ),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(
                        top = Theme.dimens.centralPeripheralComponentDimensions.padding
                    ),
            )
        }
        ConstraintLayout(
            modifier = with(scope) {
                // The modifier order matters. The border is drawn before clip, and clip comes
                // before clickable and background, so the ripple and the translucent fill stay
                // inside the shape. Clicks are enabled only when readOnly is false. The handler is
                // remembered without keys, so it is built once.
                Modifier
                    .border(
                        border = BorderStroke(
                            width = Theme.dimens.centralPeripheralComponentDimensions.borderStroke,
                            color = Color.White
                        ),
                        shape = shape
                    )
                    .clip(shape)
                    .constrainAs(
                        ref = createRef(),
                        constrainBlock = remember(topGuideline, bottomGuideline) {
                            // Places the central box using both guidelines, so its vertical
                            // position follows the inset worked out above.
                            centralPeripheralBottomConstraint(
                                topGuideline,
                                bottomGuideline
                            )
                        }
                    )
            }
                .clickable(
                    enabled = !readOnly,
                    onClick = remember { centralInputFocusRequesterClick(centralInputFocusRequester) }
                )
                .background(color = Color(0x26FFFFFF))
                .width(width = centralBoxWidth)
                .height(height = centralBoxHeight),
        ) {
            // onValueChange drops every edit, so the field always shows centralValue. The borders
            // and background are transparent so that the box's own fill shows through. The unit in
            // the trailing icon has no leading space.
            TextField(
                value = centralValue.value.toString(),
                onValueChange = {},
                textStyle = MaterialTheme.typography.body1.copy(
                    fontSize = textSize.sp
                ),
                trailingIcon = {
                    Text(
                        modifier = Modifier,
                        text = measureUnit,
                        style = TextStyle(
                            fontSize = textSize.sp
                        )
                    )
                },
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = Color.White,
                    disabledTextColor = Color.White,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent,
                    backgroundColor = Color.Transparent,
                )
            )
        }

        // SideEffect runs after every successful composition, which means the callback sees the
        // refs that this run just created.
        SideEffect(
            constraintLayoutSideEffect(
                scope = scope,
                start = start,
                end = end,
                channel = channel
            )
        )
    }
}
