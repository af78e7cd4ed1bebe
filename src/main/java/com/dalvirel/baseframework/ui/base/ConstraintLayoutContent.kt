/*
 * Draws a numeric value followed by its measure unit inside a ConstraintLayout scope, as an object
 * invoked like a composable lambda. Each call marks the content pass in the shared tracker and
 * composition source, rebuilds the scope's references, and lays out one constrained Row of two
 * texts. After composition succeeds, it passes the start, end and channel states to the scope's
 * side effect.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dalvirel.baseframework.ui.theme.Theme
import kotlinx.coroutines.channels.Channel

private class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Any>,
    private val end: MutableState<Any>,
    private val channel: Channel<Any>,
    val textSize: Float,
    val measureUnit: String,
    private val centralValueDelegate: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        // Assigned on every invocation, so anything reading this state is tied to each content
        // pass.
        contentTracker.value = Unit
        // Only an Unknown source is replaced, so a source that was already recorded is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Must run before createRef, so each recomposition builds its references from a cleared
        // scope instead of adding more.
        scope.reset()
        val tmp = scope.createRef()
        Row(
            modifier = with(scope) {
                Modifier.constrainAs(
                    tmp,
                    CentralPeripheralConstraints
                )
            },
            verticalAlignment = Alignment.Top
        ) {
            // Float.toString gives "3.0" for 3f and "12.5" for 12.5f.
            Text(
                text = centralValueDelegate.value.toString(),
                modifier = Modifier.align(Alignment.CenterVertically),
                style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = textSize.sp
                )
            )
            // The leading space separates the unit from the value, and the top padding shifts the
            // unit relative to the value.
            Text(
                text = " $measureUnit",
                modifier = Modifier.align(Alignment.CenterVertically)
                    .padding(top = Theme.dimens.centralPeripheralComponentDimensions.padding),
                style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = textSize.sp
                )
            )
        }
        // SideEffect runs only after this composition is applied, so the scope gets the states
        // once the layout content exists.
        SideEffect {
            scope.ConstraintLayoutSideEffect(
                start,
                end,
                channel
            )
        }
    }
}
