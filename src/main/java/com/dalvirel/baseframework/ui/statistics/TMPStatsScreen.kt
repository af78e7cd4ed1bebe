/*
 * Renders a TMPStatsData as a read-only statistics screen: a centered title, then four label and
 * value rows for early, late, overall accuracy and total absolute error. The screen holds no state
 * and reads its sizes, colors and strings from Theme and the generated resources, so the shown
 * values change only when a new stats object is passed in. Labels come from string resources,
 * while each value is the raw field turned to text with a fixed unit suffix appended.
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
import com.dalvirel.baseframework.generated.resources.stats_title_tmp
import com.dalvirel.baseframework.generated.resources.stats_tmp_early
import com.dalvirel.baseframework.generated.resources.stats_tmp_late
import com.dalvirel.baseframework.generated.resources.stats_tmp_overall_accuracy
import com.dalvirel.baseframework.generated.resources.stats_tmp_total_absolute_error
import com.dalvirel.baseframework.model.statistics.TMPStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Statistics screen for the TMP model
 */
@Composable
fun TMPStatsScreen(stats: TMPStatsData) {
    // The outer column fills the available space and starts its children at the leading edge, so
    // the title and the stats block each center themselves through their own align modifier.
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal, vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The explicit fontSize and fontWeight take precedence over the size and weight in the h2
        // style, so only the remaining h2 attributes apply to the title.
        Text(stringResource( Res.string.stats_title_tmp),
            Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )
        Spacer(Modifier.size(Theme.dimens.various.bigSpacerSize))

        // The row is centered as a whole, so the stats block sits in the middle while its rows
        // stay left-aligned inside it; the widest row sets the block's width.
        Row(Modifier.align(Alignment.CenterHorizontally),Arrangement.Start, Alignment.Top) {

            Column(Modifier, Arrangement.Top,  Alignment.Start) {
                // One modifier is shared by all four value texts, so changing this start padding
                // moves every value away from its label together; the padding is 10.dp passed
                // through applyModifier in the Theme.dimens scope.
                val modifier: Modifier = Modifier.padding(start = with(Theme.dimens) { applyModifier(10.dp) })

                // Bottom alignment makes the smaller label and the larger value text meet on their
                // bottom edges despite their different font sizes.
                Row( horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_tmp_early),    color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200, style = MaterialTheme.typography.body1)
                    // The value is built by string interpolation with " %" appended, so an early
                    // value of 12.5 shows as "12.5 %", with no rounding or number formatting done
                    // here.
                    Text("${stats.early} %",                            modifier = modifier, color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100, style = MaterialTheme.typography.h2)
                }
                // Only the early and late rows are separated by a spacer; the accuracy and error
                // rows follow directly after the late row.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_tmp_late),     color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200, style = MaterialTheme.typography.body1)
                    Text("${stats.late} %",                             modifier = modifier, color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100, style = MaterialTheme.typography.h2)
                }

                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_tmp_overall_accuracy),              color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200, style = MaterialTheme.typography.body1)
                    Text("${stats.overallAccuracy} %",                  modifier = modifier, color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100, style = MaterialTheme.typography.h2)
                }

                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(stringResource(Res.string.stats_tmp_total_absolute_error),          color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle, fontWeight = FontWeight.W200, style = MaterialTheme.typography.body1)
                    // This value is shown in seconds instead of percent, and like the other
                    // suffixes the " sec" unit is written into the code, not taken from resources.
                    Text("${stats.totalAbsoluteError} sec",             modifier = modifier, color = Theme.colors.textFieldValue, fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue, fontWeight = FontWeight.W100, style = MaterialTheme.typography.h2)
                }
            }
        }
    }
}
