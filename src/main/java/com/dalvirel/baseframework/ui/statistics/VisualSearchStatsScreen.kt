/*
 * Draws a results screen for a visual search test: a centred title, then three stacked metrics
 * (accuracy, average response time and total completion time), all read from one
 * VisualSearchStatsData. Each metric always shows one label and value row. When that metric's
 * "Right" field is non-null, the first row's label gets a "Left" suffix and a second "Right" row
 * follows. The same null check therefore drives both the suffix and the extra row. The composable
 * keeps no state of its own, and all sizes, spacing and colours come from Theme.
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
import com.dalvirel.baseframework.generated.resources.stats_title_vats
import com.dalvirel.baseframework.generated.resources.stats_vats_accuracy
import com.dalvirel.baseframework.generated.resources.stats_vats_average_response_time
import com.dalvirel.baseframework.generated.resources.stats_vats_total_completion_time
import com.dalvirel.baseframework.model.statistics.VisualSearchStatsData
import com.dalvirel.baseframework.ui.theme.Theme

import org.jetbrains.compose.resources.stringResource

/**
 * Composable with no state of its own. What it draws depends only on the stats argument, on Theme
 * and on the string resources.
 */
@Composable
fun VisualSearchStatsScreen(stats: VisualSearchStatsData) {

    // The outer column fills the screen with theme padding. Children default to start alignment,
    // and the title and the metric block override this to centre themselves.
    Column (
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // Modifier.align(CenterHorizontally) overrides the column's Alignment.Start, so only the
        // title is centred here.
        Text(
            text = stringResource(Res.string.stats_title_vats),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            style = MaterialTheme.typography.h2,
            fontWeight = FontWeight.W200
        )

        Spacer(modifier = Modifier.size(size = Theme.dimens.various.bigSpacerSize))

        // The row is centred as one block, so the metrics sit in the middle of the screen while
        // their rows stay left-aligned inside it.
        Row (
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // The inner column stacks the metric rows with their labels aligned at a common start
            // edge.
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // One padding modifier is shared by every value text, so each value sits the same
                // scaled gap after its label. The 10.dp gap goes through
                // Theme.dimens.applyModifier before it is used.
                val valueModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))
                // Bottom alignment lines up the smaller body1 label with the foot of the larger h2
                // value beside it.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                    // Accuracy
                    Text(
                        text = "${stringResource(Res.string.stats_vats_accuracy)} ${if (stats.accuracyRight != null) " Left" else ""}",
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue
                    )
                    // The value is interpolated as-is with a percent unit. For example, if
                    // accuracy is 87.5, the text reads "87.5 %".
                    Text(
                        text = "${stats.accuracy} %",
                        modifier = valueModifier,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue
                    )
                }
                // This is the same null test used in the label above. If the two ever diverge, a
                // "Left" label would appear without its "Right" partner, or the reverse.
                if (stats.accuracyRight != null){
                    // The spacer sits inside the if block, so no gap is added when there is no
                    // right-side row.
                    Spacer(modifier = Modifier.size(size = Theme.dimens.various.mediumSpacerSize))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                        // The "Right" suffix is a literal appended after the resource string, not
                        // a separate resource.
                        Text(
                            text ="${stringResource(Res.string.stats_vats_accuracy)} Right",
                            style = MaterialTheme.typography.body1,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            fontWeight = FontWeight.W200,
                            color = Theme.colors.textFieldValue
                        )
                        // The string template prints accuracyRight directly. It is known to be
                        // non-null inside this block.
                        Text(
                            text = "${stats.accuracyRight} %",
                            modifier = valueModifier,
                            style = MaterialTheme.typography.h2,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            color = Theme.colors.textFieldValue
                        )
                    }
                }

                // This gap between metric groups is always added, whether or not a right-side row
                // was drawn.
                Spacer(modifier = Modifier.size(size = Theme.dimens.various.mediumSpacerSize))


                // Average Response Time
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                    // This label follows the accuracy pattern. "Left" is appended only when
                    // averageResponseTimeRight is non-null.
                    Text(
                        text = "${stringResource(Res.string.stats_vats_average_response_time)} ${if (stats.averageResponseTimeRight != null) " Left" else ""}",
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                    )
                    // Times are shown with a seconds unit. For example, if averageResponseTime is
                    // 1.2, the text reads "1.2 s".
                    Text(
                        text = "${stats.averageResponseTime} s",
                        modifier = valueModifier,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue
                    )
                }
                // The right-hand average response time row appears only for a non-null
                // averageResponseTimeRight, matching the suffix check above.
                if (stats.averageResponseTimeRight != null){
                    Spacer(modifier = Modifier.size(size = Theme.dimens.various.mediumSpacerSize))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                        Text(
                            text ="${stringResource(Res.string.stats_vats_average_response_time)} Right",
                            style = MaterialTheme.typography.body1,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            fontWeight = FontWeight.W200,
                            color = Theme.colors.textFieldValue
                        )
                        Text(
                            text = "${stats.averageResponseTimeRight} s",
                            modifier = valueModifier,
                            style = MaterialTheme.typography.h2,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            color = Theme.colors.textFieldValue
                        )
                    }
                }


                // This separates the response time group from the completion time group,
                // regardless of either group's right-side row.
                Spacer(modifier = Modifier.size(size = Theme.dimens.various.mediumSpacerSize))


                // Total Completion Time
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                    // The suffix depends on totalCompletionTimeRight alone, independent of the
                    // other two metrics. So one metric can be split into left and right while
                    // another is not.
                    Text(
                        text ="${stringResource(Res.string.stats_vats_total_completion_time)} ${if (stats.totalCompletionTimeRight != null) " Left" else ""}",
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue
                    )
                    Text(
                        text = "${stats.totalCompletionTime} s",
                        modifier = valueModifier,
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue
                    )
                }
                // This is the last optional row. Its spacer sits inside the block, so nothing
                // trails the final row when it is absent.
                if (stats.totalCompletionTimeRight != null){
                    Spacer(modifier = Modifier.size(size = Theme.dimens.various.mediumSpacerSize))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom){
                        Text(
                            text = "${stringResource(Res.string.stats_vats_total_completion_time)} Right",
                            style = MaterialTheme.typography.body1,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            fontWeight = FontWeight.W200,
                            color = Theme.colors.textFieldValue
                        )
                        // totalCompletionTimeRight is rendered with the same seconds unit and
                        // value style as the left-side total above.
                        Text(
                            text = "${stats.totalCompletionTimeRight} s",
                            modifier = valueModifier,
                            style = MaterialTheme.typography.h2,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            color = Theme.colors.textFieldValue
                        )
                    }
                }
            }
        }

    }
}
