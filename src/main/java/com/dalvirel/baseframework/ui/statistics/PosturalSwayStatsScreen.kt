/*
 * Shows a postural sway statistics screen in Compose: a centered, localized title above a
 * left-aligned column of four label and value rows read from a PosturalSwayStatsData. Each row
 * pairs a string resource label with the toString() text of one stat field, with colors, sizes and
 * spacing taken from Theme. The composable keeps no state of its own, so what it shows depends
 * only on the stats object the caller passes in.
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
import com.dalvirel.baseframework.generated.resources.stats_ps_distance_traveled
import com.dalvirel.baseframework.generated.resources.stats_ps_total_rmse
import com.dalvirel.baseframework.generated.resources.stats_ps_x_rmse
import com.dalvirel.baseframework.generated.resources.stats_ps_y_rmse
import com.dalvirel.baseframework.generated.resources.stats_title_ps
import com.dalvirel.baseframework.model.statistics.PosturalSwayStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

@Composable
fun PosturalSwayStatsScreen(stats: PosturalSwayStatsData) {
    // The outer column fills the available space and aligns its children to the start, so the
    // title has to opt into centering through its own align modifier.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal, vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        // region Title
        Text(
            text = stringResource(Res.string.stats_title_ps),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )

        // The big spacer separates the title from the stats block; the rows below use the smaller
        // medium spacer between each other.
        Spacer(Modifier.size(Theme.dimens.various.bigSpacerSize))
        // endregion Title

        // region The stats
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The end padding is 10.dp passed through Theme.dimens.applyModifier rather than used
            // raw, in the same way as the value padding below.
            Column(
                modifier = Modifier.padding(end = Theme.dimens.applyModifier(10.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This modifier is built once and shared by all four value texts, so each value
                // gets the same start gap from its label and the same top offset; editing it
                // changes every row at once.
                val valuesTextModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp), top = Theme.dimens.applyModifier(4.dp))

                // region X RMSE
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    // The explicit fontSize and fontWeight take precedence over the ones in the
                    // body1 style, so the label size comes from the theme dimens and not from the
                    // typography.
                    Text(
                        text = stringResource(Res.string.stats_ps_x_rmse),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // The value is shown exactly as toString() renders the field, with no
                    // rounding, unit or locale formatting. Because the row uses Alignment.Bottom,
                    // this larger h2 value and the smaller label share a bottom edge.
                    Text(
                        text = stats.xRMSE.toString(),
                        modifier = valuesTextModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                // This medium spacer and the next two put an equal gap between the rows; the last
                // row has none after it.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                // endregion X RMSE

                // region Y RMSE
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    // The Y RMSE row repeats the X row's layout, with only the label resource and
                    // the stats field changed.
                    Text(
                        text = stringResource(Res.string.stats_ps_y_rmse),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // Reuses valuesTextModifier so this value lines up with the X value above it.
                    Text(
                        text = stats.yRMSE.toString(),
                        modifier = valuesTextModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                // endregion Y RMSE

                // region Total RMSE
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    // The total RMSE label takes the same title size and light weight as the other
                    // labels.
                    Text(
                        text = stringResource(Res.string.stats_ps_total_rmse),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // totalRMSE is read from the stats object as given; this screen does not
                    // derive it from the X and Y values.
                    Text(
                        text = stats.totalRMSE.toString(),
                        modifier = valuesTextModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                // This is the last spacer, so the distance row that follows sits directly at the
                // end of the column.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                // endregion Total RMSE

                // region Distance Traveled
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    // The distance label keeps the same styling as the three RMSE labels, so all
                    // four rows look alike.
                    Text(
                        text = stringResource(Res.string.stats_ps_distance_traveled),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // distanceTraveled is printed raw like the other fields, so any unit or
                    // precision has to come from the data or from the label text.
                    Text(
                        text = stats.distanceTraveled.toString(),
                        modifier = valuesTextModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }
                // endregion Distance Traveled
            }
            // endregion The stats
        }
    }
}
