/*
 * Shows depth-perception statistics as a Compose screen with a centered title above a centered
 * block of three label and value rows: accuracy, level reached and average response time. The
 * screen holds no state of its own. It only reads the passed DepthPerceptionStatsData, and it
 * takes every size, padding and color from Theme.dimens and Theme.colors.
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
import com.dalvirel.baseframework.generated.resources.stats_dp_accuracy
import com.dalvirel.baseframework.generated.resources.stats_dp_average_response_time
import com.dalvirel.baseframework.generated.resources.stats_dp_level_reached
import com.dalvirel.baseframework.generated.resources.stats_title_dp
import com.dalvirel.baseframework.model.statistics.DepthPerceptionStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Formats the fields of a ready-made stats object into text. Accuracy gets " %" appended and
 * average response time gets " sec", while levelReached is shown exactly as given.
 */
@Composable
fun DepthPerceptionStatsScreen(stats: DepthPerceptionStatsData) {
    // The outer column aligns its children at Start, so the title and the stats row each need
    // align(CenterHorizontally) to be centered.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
            vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(Res.string.stats_title_dp), modifier = Modifier.align(Alignment.CenterHorizontally), fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200, style = MaterialTheme.typography.h2)

        // A big spacer separates the title from the stats; a medium spacer separates the rows from
        // each other.
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))
        // The whole block is centered as one unit, so the three rows stay left-aligned with one
        // another while the block sits in the middle of the screen.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // This column is only as wide as its widest row, and the outer centering uses that
            // width.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // The label and value use different font sizes, generalStatsElementTitle and
                // generalStatsElementValue, so Bottom alignment keeps both on a common bottom
                // edge.
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_dp_accuracy), color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200, style = MaterialTheme.typography.body1)
                    // String interpolation prints whatever accuracy's toString gives, with no
                    // rounding, so a value of 87.5 shows as "87.5 %". The 10.dp gap goes through
                    // Theme.dimens.applyModifier rather than being used raw, and all three values
                    // use that same gap.
                    Text("${stats.accuracy} %", modifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100, style = MaterialTheme.typography.h2)


                }
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_dp_level_reached), color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1)
                    // levelReached is passed straight to Text, so it must already be text, and it
                    // gets no unit suffix.
                    Text(stats.levelReached, modifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2)

                }
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_dp_average_response_time), color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1)
                    // As with accuracy, the value is not rounded here, so a response time of 1.25
                    // shows as "1.25 sec".
                    Text("${stats.averageResponseTime} sec", modifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2)

                }
            }
        }
    }
}
