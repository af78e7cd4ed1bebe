/*
 * Renders a map of integers as a column of text lines, each showing a key and its value in the
 * theme's text-field colour at separately chosen sizes.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import com.dalvirel.baseframework.ui.theme.Theme

/**
 * One line per entry: the key as a label at titleTextSize, then its value at valuesTextSize.
 */
@Composable
internal fun DrawLines(values: Map<Int, Int>, titleTextSize: Float, valuesTextSize: Float) {
    Column {
        // Lines follow the map's iteration order, and an empty map draws an empty column.
        values.forEach { (key, value) ->
            Row(verticalAlignment = Alignment.Bottom) {
                // The Row aligns bottoms so the two sizes share one line, and the trailing space
                // keeps the key apart from the value.
                Text(
                    text = "$key ",
                    style = MaterialTheme.typography.body2.copy(color = Theme.colors.textFieldValue, fontSize = titleTextSize.sp)
                )
                Text(
                    text = "$value",
                    style = MaterialTheme.typography.body2.copy(color = Theme.colors.textFieldValue, fontSize = valuesTextSize.sp)
                )
            }
        }
    }
}
