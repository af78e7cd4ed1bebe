/*
 * Renders a read-only statistics screen for one DynamicVisionStatsData value, showing its accuracy
 * as a percentage and its speed in seconds beneath a centred title. A single composable builds a
 * full-size padded column holding the title, a large spacer, and then a centred row that wraps a
 * column of two label/value rows. All sizes, colours and spacing come from Theme, and the labels
 * come from generated string resources. The screen keeps no state of its own and redraws only from
 * the stats object passed in.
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
import com.dalvirel.baseframework.generated.resources.stats_dv_accuracy
import com.dalvirel.baseframework.generated.resources.stats_dv_speed
import com.dalvirel.baseframework.generated.resources.stats_title_dv
import com.dalvirel.baseframework.model.statistics.DynamicVisionStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * The stats arrive as a plain parameter, and their values go into string templates unchanged, with
 * no rounding, formatting or range check, so whatever each field's toString gives is what appears
 * before the unit.
 */
@Composable
fun DynamicVisionStatsScreen(stats: DynamicVisionStatsData) {
    // Alignment.Start is the default for the children here; the title and the stats row override
    // it with their own align(CenterHorizontally).
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(
                    horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                    vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(Res.string.stats_title_dv),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )
        // This spacer separates the title from the stats block; in a Column only its height adds
        // visible vertical gap.
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))
        // Centring this outer row rather than the inner column keeps both labels left-aligned with
        // each other while the block as a whole sits in the middle of the screen.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            Column(
                modifier =
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both value texts share this modifier, so the gap between label and value is
                // identical in each row; only the start edge is padded, by 10.dp passed through
                // Theme.dimens.applyModifier.
                val modifierValues =
                    Modifier
                        .padding(
                            start = Theme.dimens.applyModifier(10.dp),
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                        )

                // Bottom alignment keeps the smaller body1 label level with the bottom of the
                // larger h2 value rather than with its top.
                Row (
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ){
                    Text(
                        text = stringResource(Res.string.stats_dv_accuracy),
                        modifier = Modifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // The value is followed by a space and a percent sign, so an accuracy of 92
                    // renders as "92 %".
                    Text(
                        text = "${stats.accuracy} %",
                        modifier = modifierValues,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }
                // This medium spacer between the two rows is the smaller gap, set apart from the
                // big spacer under the title.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row (
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ){
                    Text(
                        text = stringResource(Res.string.stats_dv_speed),
                        modifier = Modifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // Speed gets a seconds suffix, so 1.4 renders as "1.4 sec"; it uses the same
                    // styling and start padding as the accuracy value so the two rows match.
                    Text(
                        text = "${stats.speed} sec",
                        modifier = modifierValues,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }
            }
        }
    }
}
