/*
 * Renders a read-only summary of one ShapeCancellationStatsData value as a centered title followed
 * by six label/value rows. Data flows one way: six properties of stats are read and interpolated
 * into strings, and nothing is stored or changed, so the screen simply recomposes with whatever
 * stats the caller passes next. The rows come in three pairs (timing, per-side targets found,
 * center-of-cancellation scores), with a medium spacer between pairs. Sizes, paddings and colors
 * come from Theme.dimens and Theme.colors, and labels come from generated string resources.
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
import com.dalvirel.baseframework.generated.resources.stats_sc_average_speed
import com.dalvirel.baseframework.generated.resources.stats_sc_lateral_center_of_cancellation_score
import com.dalvirel.baseframework.generated.resources.stats_sc_left_side_targets_found
import com.dalvirel.baseframework.generated.resources.stats_sc_right_side_targets_found
import com.dalvirel.baseframework.generated.resources.stats_sc_total_completion_time
import com.dalvirel.baseframework.generated.resources.stats_sc_vertical_center_of_cancellation_score
import com.dalvirel.baseframework.generated.resources.stats_title_sc
import com.dalvirel.baseframework.model.statistics.ShapeCancellationStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Must be called from a composable context, and stats is its only input, so every shown number is
 * taken from that one object on each recomposition.
 */
@Composable
fun ShapeCancellationStatsScreen(stats: ShapeCancellationStatsData) {
    // The outer Column fills the screen and starts its children at the top-left, with theme
    // paddings applied on both axes.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical,
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Modifier.align overrides the Column's Alignment.Start for this child only, which centers
        // the title. The explicit fontSize and fontWeight take precedence over the matching values
        // in the h2 style.
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = stringResource(Res.string.stats_title_sc),
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2,
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
        )

        // Adds the large theme gap between the title and the block of statistics.
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))

        // This Row is centered in the outer Column while its inner Column starts its children at
        // the left edge. The result is that the stats block sits centered as a whole, but its
        // labels still line up on one left edge inside it.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // One modifier is built per composition and shared by all six value Texts, so
                // changing this start padding moves every value relative to its label at once. The
                // 10.dp is passed through Theme.dimens.applyModifier rather than used directly.
                val modifierSpacer = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))
                // Values use a different font size and style (h2, generalStatsElementValue) from
                // labels (body1, generalStatsElementTitle). Bottom alignment keeps each label and
                // its value on a shared lower edge despite the height difference.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Labels use weight W200 and the same theme color as the values, so only size,
                    // style and weight set a label apart from its value.
                    Text(
                        text = stringResource(Res.string.stats_sc_average_speed),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // The string template calls toString on averageSpeed and appends the literal
                    // unit, which does not come from resources. For example, a value of 2.5 is
                    // shown as "2.5 sec".
                    Text(
                        text = "${stats.averageSpeed} sec",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sc_total_completion_time),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // Formatted the same way as average speed. For example, a value of 42 is shown
                    // as "42 sec".
                    Text(
                        text = "${stats.totalCompletionTime} sec",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }

                // Medium gap that closes the timing pair and separates it from the per-side target
                // counts.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sc_left_side_targets_found),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // The percent sign is appended with a space, and the number is not scaled or
                    // rounded here. For example, 80 is shown as "80 %", and a fractional value
                    // keeps its full toString digits.
                    Text(
                        text = "${stats.leftSideTargetsFound} %",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sc_right_side_targets_found),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // Mirrors the left-side row, so both sides render in the same form and can be
                    // compared directly.
                    Text(
                        text = "${stats.rightSideTargetsFound} %",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }

                // Medium gap before the two center-of-cancellation scores.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sc_lateral_center_of_cancellation_score),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // No unit is appended, so the raw toString of lateralCenterValue is shown. For
                    // example, a value of -0.12 is shown as "-0.12".
                    Text(
                        text = "${stats.lateralCenterValue}",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_sc_vertical_center_of_cancellation_score),
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        color = Theme.colors.textFieldValue
                    )
                    // The last row is formatted like the lateral score, and after it the inner
                    // Column, the Row and the outer Column close without any trailing spacer.
                    Text(
                        text = "${stats.verticalCenterValue}",
                        modifier = modifierSpacer,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        color = Theme.colors.textFieldValue
                    )
                }
            }
        }

    }
}
