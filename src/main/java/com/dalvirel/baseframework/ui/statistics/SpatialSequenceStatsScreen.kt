/*
 * Shows a statistics screen built only from the given stats object and theme values, holding no
 * state of its own. A centered title comes first, then a horizontally centered block with two
 * rows, each pairing a label with the value it describes. The two rows share the same label and
 * value styling, so a change to one row's look usually belongs in the other as well.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.stats_sps_average_closeness
import com.dalvirel.baseframework.generated.resources.stats_sps_speed
import com.dalvirel.baseframework.generated.resources.stats_title_sps
import com.dalvirel.baseframework.model.statistics.SpatialSequenceStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

@Composable
fun SpatialSequenceStatsScreen(stats: SpatialSequenceStatsData) {

    // Fills all available space and applies the theme's title padding to the outer column; nothing
    // else uses this modifier.
    val commonModifier = Modifier
        .fillMaxSize()
        .padding(
            horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
            vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
        )

    Column(
        modifier = commonModifier,
    ) {
        // The align call comes from the enclosing Column's scope, so it centers the title without
        // changing the column's default start alignment.
        Text(
            text = stringResource(Res.string.stats_title_sps),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2,
        )

        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))

        // Centering this Row places the whole stats block in the middle, while the inner Column
        // keeps labels start-aligned against each other.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            Column {
                // Both value texts share this modifier, so the label-to-value gap stays equal in
                // the two rows; the 10.dp passes through Theme.dimens.applyModifier first.
                val valueModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))
                // Label and value use different sizes and styles, so bottom alignment keeps the
                // smaller label level with the lower edge of the larger value.
                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sps_average_closeness),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )

                    // The value is shown exactly as its toString gives it, with no rounding or
                    // unit added here.
                    Text(
                        text = stats.averageCloseness.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }

                // A medium spacer separates the two stat rows, smaller than the gap below the
                // title.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sps_speed),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )

                    // Formatted the same way as the closeness value, with no rounding or unit
                    // added.
                    Text(
                        text = stats.speed.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
            }
        }
    }
}
