/*
 * Editor widgets that pair a label with a compact single-line text box, drawn white when enabled
 * and gray when disabled. LabeledTextField passes raw text straight through. NumericTextField and
 * the private CoordinateInput keep their own text, turn commas into dots, and report only text
 * that parses as a Float. Vec3Input stacks a label over three CoordinateInputs, each wired to its
 * own callback, so the caller gets one axis at a time. The caller owns the numbers, and these
 * widgets hold only the text being typed.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Common text input field with a label.
 */
@Composable
fun LabeledTextField(
    label: String,
    value: String,
    enabled: Boolean = true,
    width: Dp = 80.dp,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    // The caller's modifier comes before fillMaxWidth, and SpaceBetween pushes the label to the
    // start and the box to the end.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = if (enabled) Color.White else Color.Gray,
            fontSize = 11.sp
        )
        
        // The box shows exactly value and keeps no text of its own, so the caller must pass each
        // change back as the new value or typed characters never appear.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .width(width)
                .height(28.dp)
                .background(Color.DarkGray.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (enabled) Color.White else Color.Gray,
                fontSize = 11.sp,
                textAlign = TextAlign.End
            ),
            singleLine = true,
            cursorBrush = SolidColor(Color.White)
        )
    }
}

/**
 * Labeled numeric text field that handles float conversion.
 */
@Composable
fun NumericTextField(
    label: String,
    value: Float,
    format: String = "%.2f",
    enabled: Boolean = true,
    width: Dp = 80.dp,
    modifier: Modifier = Modifier,
    onValueChange: (Float) -> Unit
) {
    // The typed text is kept across recompositions and rebuilt only when the caller passes a
    // number that differs from what the text already reads as, so feeding the parsed number back
    // leaves the typed text as it is.
    var localText by remember { mutableStateOf(String.format(format, value)) }
    // Runs on first composition and again whenever the caller's value changes. If the user types
    // "1.5", 1.5 is reported and passed back; it matches the text, so "1.5" stays instead of
    // becoming "1.50". If the caller clamps it to 1.0, the text is rebuilt as "1.00".
    LaunchedEffect(value) {
        // String.format uses the default locale and may write a comma decimal such as "1,50", so
        // the comma is swapped for a dot before parsing. The comparison uses the raw value, not
        // the formatted one.
        if (localText.replace(',', '.').toFloatOrNull() != value) {
            localText = String.format(format, value)
        }
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = if (enabled) Color.White else Color.Gray,
            fontSize = 11.sp
        )

        // Every keystroke updates the shown text, but the callback fires only for text that
        // parses. An empty box or a lone "-" stays on screen while the caller keeps its last
        // number. Because the effect is keyed only on value, that text is not reset until the
        // caller's number changes.
        BasicTextField(
            value = localText,
            onValueChange = { text ->
                localText = text
                text.replace(',', '.').toFloatOrNull()?.let { onValueChange(it) }
            },
            modifier = Modifier
                .width(width)
                .height(28.dp)
                .background(Color.DarkGray.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (enabled) Color.White else Color.Gray,
                fontSize = 11.sp,
                textAlign = TextAlign.End
            ),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            cursorBrush = SolidColor(Color.White)
        )
    }
}

/**
 * XYZ input group for coordinates.
 */
@Composable
fun Vec3Input(
    label: String,
    x: Float,
    y: Float,
    z: Float,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onXChange: (Float) -> Unit,
    onYChange: (Float) -> Unit,
    onZChange: (Float) -> Unit
) {
    // The label sits on its own line above the three axis boxes, 4dp apart.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = if (enabled) Color.White else Color.Gray,
            fontSize = 11.sp
        )
        // SpaceEvenly spreads the three fixed-width boxes across the full row width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each axis color is used for its letter and, at 20% alpha, as its box background.
            CoordinateInput(
                label = "X",
                value = x,
                color = Color(0xFFE53935), // Red
                enabled = enabled,
                onValueChange = onXChange
            )
            CoordinateInput(
                label = "Y",
                value = y,
                color = Color(0xFF43A047), // Green
                enabled = enabled,
                onValueChange = onYChange
            )
            CoordinateInput(
                label = "Z",
                value = z,
                color = Color(0xFF1E88E5), // Blue
                enabled = enabled,
                onValueChange = onZChange
            )
        }
    }
}

/**
 * Private, so in this file it serves only Vec3Input, one instance per axis with an independent
 * text state.
 */
@Composable
private fun CoordinateInput(
    label: String,
    value: Float,
    color: Color,
    enabled: Boolean,
    onValueChange: (Float) -> Unit
) {
    // Same local text handling as NumericTextField, but a number from the caller is always shown
    // at two decimals.
    var localText by remember { mutableStateOf(String.format("%.2f", value)) }
    // The format is fixed at "%.2f" because Vec3Input offers no format parameter.
    LaunchedEffect(value) {
        if (localText.replace(',', '.').toFloatOrNull() != value) {
            localText = String.format("%.2f", value)
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // The axis letter keeps its color even when disabled, while the box text turns gray.
        Text(text = label, color = color, fontSize = 10.sp)
        // At 52dp wide with centered 10sp text, this box is narrower than NumericTextField's
        // default 80dp, so three fit side by side.
        BasicTextField(
            value = localText,
            onValueChange = { text ->
                localText = text
                text.replace(',', '.').toFloatOrNull()?.let { onValueChange(it) }
            },
            modifier = Modifier
                .width(52.dp)
                .height(24.dp)
                .background(color.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 2.dp),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (enabled) Color.White else Color.Gray,
                fontSize = 10.sp,
                textAlign = TextAlign.Center
            ),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            cursorBrush = SolidColor(Color.White)
        )
    }
}
