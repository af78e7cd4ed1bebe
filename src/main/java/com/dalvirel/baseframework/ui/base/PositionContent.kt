/*
 * Composes a panel's content inside a constraint layout and captures the resulting constraints. On
 * each composition the invoke operator marks the shared tracker, records the composition source if
 * it is still unknown, and resets the shared scope. It then emits a title at the top and one at
 * the bottom, plus a bordered inner layout holding two boxes, the second of which hosts DrawLines.
 * After the composition is applied, a SideEffect snapshots the scope's container object. The first
 * snapshot fills both start and end, and later ones are sent through the channel to whatever reads
 * it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.bottom_half
import com.dalvirel.baseframework.generated.resources.top_half
import com.dalvirel.baseframework.ui.theme.Theme
import kotlinx.coroutines.channels.Channel
import org.jetbrains.compose.resources.stringResource

/**
 * Holds the layout state shared with the caller (tracker, source ref, scope, start and end sets,
 * channel) and size values kept as plain Floats, which become dp or sp only where they are used;
 * an instance is called like a composable lambda.
 */
internal class PositionContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
    private val titleTextSize: Float,
    private val marginTop: Float,
    private val marginBottom: Float,
    private val shape: RoundedCornerShape,
    private val width: Float,
    private val verticalStartAndEndBoxHeight: Float,
    private val transparentBackground: Color,
    private val verticalStartAndEndBoxWidth: Float,
    private val horizontalTopAndBottomBoxWidth: Float,
    private val horizontalTopAndBottomBoxHeight: Float,
    private val values: Map<Int, Int>,
    private val valuesTextSize: Float
) {
    @Composable
    operator fun invoke() {
        // Assigned first on every composition, so whatever observes contentTracker sees each pass
        // of this content.
        contentTracker.value = Unit
        // Only an Unknown source is overwritten, so a source already set elsewhere survives.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Start from an empty scope before the references are created again
        scope.reset()
        with(scope) {
            // The top title's padding is marginTop/2 minus titleTextSize/2; for example, marginTop
            // 40 and titleTextSize 16 give 20 - 8 = 12dp above the text.
            Text(
                modifier = Modifier.constrainAs(
                    scope.createRef(),
                    StartEndTopConstraint
                ).padding(top = Dp(marginTop/2)-Dp(titleTextSize/2)),
                text = stringResource(Res.string.top_half),
                style = MaterialTheme.typography.body2.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = titleTextSize.sp
                )
            )
            // The bottom title mirrors the top one, taking marginBottom for its bottom padding.
            Text(
                modifier = Modifier.constrainAs(
                    scope.createRef(),
                    StartEndBottomConstraint
                ).padding(bottom = Dp(marginBottom/2)-Dp(titleTextSize/2)),
                text = stringResource(Res.string.bottom_half),
                style = MaterialTheme.typography.body2.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = titleTextSize.sp
                )
            )
            // Border is applied before clip, so the clip shapes only the background and the
            // children after it; the panel is linked to all four parent edges.
            ConstraintLayout(
                modifier = Modifier
                    .border(BorderStroke(Theme.dimens.applyModifier(1.dp), Color.White), shape)
                    .clip(shape)
                    .background(Color(0x26FFFFFF))
                    .width(width.dp)
                    .height(verticalStartAndEndBoxHeight.dp)
                    .constrainAs(
                        scope.createRef(),
                        TopBottomStartEndConstraint
                    )
            ) {
                // The start box spans the full panel height along the start edge.
                Box(
                    modifier = Modifier.constrainAs(
                        createRef(),
                        TopStartConstraint
                    )
                        .background(transparentBackground)
                        .width(verticalStartAndEndBoxWidth.dp)
                        .height(verticalStartAndEndBoxHeight.dp)
                )
                // The end box takes its own width and height and hosts DrawLines with the values
                // map and both text sizes.
                Box(
                    modifier = Modifier.constrainAs(
                        createRef(),
                        TopEndConstraint
                    )
                        .background(transparentBackground)
                        .width(horizontalTopAndBottomBoxWidth.dp)
                        .height(horizontalTopAndBottomBoxHeight.dp)
                ) {
                    DrawLines(
                        values,
                        titleTextSize,
                        valuesTextSize
                    )
                }
            }
        }

        // Runs only after the composition is applied, so containerObject already holds every
        // constraint recorded above; it is cloned so the stored set stays apart from the scope
        // that the next pass resets.
        SideEffect {
            // The first set becomes both start and end; later sets go through the channel
            if (start.value != null && end.value != null) {
                // trySend does not suspend; because its result is ignored, a set the channel
                // cannot take right now is dropped.
                channel.trySend(RawConstraintSet(scope.containerObject.clone()))
            } else {
                // If either state is null, both are set to this snapshot, so start and end hold
                // the same object.
                start.value = RawConstraintSet(scope.containerObject.clone())

                end.value = start.value
            }
        }
    }
}
