/*
 * Shows a read-only statistics panel for spatial memory results, built from one
 * SpatialMemoryStatsData value. A single composable stacks a centered localized title, a large
 * spacer, and a centered block with two label/value rows: average closeness, then speed. Every
 * size, padding and color is read from Theme, so visual tuning belongs there rather than in this
 * layout.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Arrangement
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
import com.dalvirel.baseframework.generated.resources.stats_spm_average_closeness
import com.dalvirel.baseframework.generated.resources.stats_spm_speed
import com.dalvirel.baseframework.generated.resources.stats_title_spm
import com.dalvirel.baseframework.model.statistics.SpatialMemoryStatsData
import com.dalvirel.baseframework.ui.theme.Theme

import org.jetbrains.compose.resources.stringResource

/**
 * Stateless and takes no callbacks, so it redraws only when the caller passes a new stats value.
 */
@Composable
fun SpatialMemoryStatsScreen(stats: SpatialMemoryStatsData) {
    // Children default to Start alignment, but the title and the stats block each override it with
    // their own align call.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Centered on its own through Modifier.align, while its siblings keep the Column's Start
        // alignment.
        Text(
            stringResource(Res.string.stats_title_spm),
            Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )
        Spacer(Modifier.size(Theme.dimens.various.bigSpacerSize))
        // The whole block is centered, so the two inner rows stay left-aligned with each other
        // instead of each row being centered separately.
        Row (
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Bottom alignment makes the smaller body1 label sit level with the bottom edge of
                // the larger h2 value beside it.
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        stringResource(Res.string.stats_spm_average_closeness),
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                    )
                    // The number is shown exactly as toString produces it, so any rounding or
                    // units would have to be applied to the data before it reaches this screen.
                    Text(
                        stats.averageCloseness.toString(),
                        Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        fontWeight = FontWeight.W100,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        style = MaterialTheme.typography.h2,
                        color = Theme.colors.textFieldValue
                    )
                }
                // A medium spacer, smaller than the one under the title, separates the closeness
                // row from the speed row.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = stringResource(Res.string.stats_spm_speed),
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                    )
                    // Uses the same padding, weight, size and color as the closeness value, so a
                    // style change to one value should also be made to the other.
                    Text(
                        stats.speed.toString(),
                        Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        fontWeight = FontWeight.W100,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        style = MaterialTheme.typography.h2,
                        color = Theme.colors.textFieldValue
                    )
                }
            }
        }
    }
}
