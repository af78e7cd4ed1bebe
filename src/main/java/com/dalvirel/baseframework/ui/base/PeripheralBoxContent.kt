/*
 * Composes the inside of a constraint layout: a header row showing the outer value, a clickable
 * inner box showing the inner value, and a red warning when the two do not add up to 100. invoke
 * first writes contentTracker and, if still Unknown, sets compositionSource to Content, then
 * resets the scope before creating any guideline or reference. outerValueDelegate and
 * innerValueDelegate are read for display and also handed to the click action, so a click and the
 * redraw share that state. After composing, a SideEffect passes the scope, start, end and channel
 * to PeripheralConstraintSetUpdate.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.regions_not_sum_100
import com.dalvirel.baseframework.ui.theme.Theme
import kotlinx.coroutines.channels.Channel
import org.jetbrains.compose.resources.stringResource

internal class PeripheralBoxContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Number>,
    private val end: MutableState<Number>,
    private val channel: Channel<Number?>,
    private val outerBoxWidth: Float,
    private val innerBoxWidth: Float,
    private val shape: RoundedCornerShape,
    private val innerBoxHeight: Float,
    private val readOnly: Boolean,
    private val updateValuesAndCallback: () -> Unit,
    private val intWidth: Float,
    private val textSize: Float,
    private val outerValueDelegate: MutableState<Number?>,
    private val innerValueDelegate: MutableState<Number?>
) {
    @Composable
    operator fun invoke() {
                // Track content composition.
                contentTracker.value = Unit
                if (compositionSource.value == CompositionSource.Unknown) {
                    compositionSource.value = CompositionSource.Content
                }
                // Resetting clears the helper IDs from the last composition, so references and
                // guidelines created below are fresh on every recomposition.
                scope.reset()

                // Guideline that centres the inner box horizontally within the outer box.
                val interiorPosition = scope.createGuidelineFromStart((outerBoxWidth - innerBoxWidth).dp / 2)
                val headerNameAndScore = scope.createRef()
                val headerModifier = with(scope) {
                    Modifier.constrainAs(
                        headerNameAndScore,
                        remember(interiorPosition) { PeripheralAnchorConstraint(interiorPosition) }
                    )
                }
                Row(
                    modifier = headerModifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The string template renders a null outer value as the text null.
                    val currentOuterValue = outerValueDelegate.value
                    Text(
                        text = "$currentOuterValue",
                        style = MaterialTheme.typography.body1.copy(color = Theme.colors.textFieldValue, fontSize = textSize.sp),
                        modifier = Modifier.align(Alignment.CenterVertically)
                            .padding(top = Theme.dimens.peripheralComponentDimensions.padding)
                    )
                }

                val interiorFilled = scope.createRef()
                // No key, so this same object is kept for the life of the composition.
                val interiorFillConstraint = remember { PeripheralFillConstraint }

                val interiorInputModifier = with(scope) { Modifier.constrainAs(interiorFilled, interiorFillConstraint) }
                    .border(BorderStroke(1.dp, Color(0xFFACACAC)), shape)
                    .clip(shape)
                    .background(Color(0x26FFFFFF))
                    .width(innerBoxWidth.dp)
                    .height(innerBoxHeight.dp)
                    .clickable(enabled = !readOnly, onClick = remember(updateValuesAndCallback) {
                        PeripheralToggleAction(updateValuesAndCallback, innerValueDelegate, outerValueDelegate)
                    })

                // Inner box showing the inner value.
                ConstraintLayout(modifier = interiorInputModifier) {
                    Text(
                        text = "${innerValueDelegate.value}",
                        fontSize = textSize.sp
                    )
                }

                // Warning shown only when the inner and outer values do not sum to 100.
                if (!readOnly) {
                    // A null value counts as 0, and toInt truncates any fraction before the sum is
                    // checked.
                    val interiorValue = (innerValueDelegate.value ?: 0).toInt()
                    val outerBar = (outerValueDelegate.value ?: 0).toInt()
                    // Example: inner 30.5 and outer 69.5 become 30 + 69 = 99, so the warning still
                    // shows.
                    if ((interiorValue + outerBar) != 100) {
                        // Scales with the component width, so a width of 400 gives 10dp of padding
                        // on the start, end and bottom.
                        val warningPadding = (intWidth * 0.025f).dp
                        Text(
                            text = stringResource(Res.string.regions_not_sum_100),
                            color = Color.Red,
                            fontSize = (textSize * 0.75f).coerceAtLeast(10f).sp,
                            textAlign = TextAlign.Center,
                            modifier = with(scope) {
                                Modifier.padding(start = warningPadding, end = warningPadding, bottom = warningPadding).constrainAs(
                                    scope.createRef(),
                                    remember {
                                        PeripheralLabelConstraint
                                    }
                                )
                            }
                        )
                    }
                }

                // The update runs after every successful composition, once the references above
                // exist.
                SideEffect(PeripheralConstraintSetUpdate(scope, start, end, channel))
    }
}
