/*
 * Draws a read-only statistics page from a NearFarShiftStatsData value. It shows a centered,
 * localized title, then three label/value rows for accuracy, average near and average far. The
 * composable keeps no state and starts no side effects, so it simply recomposes whenever the
 * caller passes a new stats object. All sizes, paddings and colors come from Theme, so spacing or
 * typography changes belong there rather than in this layout.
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
import com.dalvirel.baseframework.generated.resources.stats_nfs_accuracy
import com.dalvirel.baseframework.generated.resources.stats_nfs_average_far
import com.dalvirel.baseframework.generated.resources.stats_nfs_average_near
import com.dalvirel.baseframework.generated.resources.stats_title_nfs
import com.dalvirel.baseframework.model.statistics.NearFarShiftStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * The stats parameter is non-null, so the caller must decide what to show before any data exists;
 * this screen only renders values it is given.
 */
@Composable
internal fun NearFarShiftStatsScreen(
    stats: NearFarShiftStatsData
) {
    // The outer column has Start alignment, but the title and the stats Row each override it with
    // align(CenterHorizontally). Both end up centered on screen, while the labels inside the block
    // stay left-aligned.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            stringResource(Res.string.stats_title_nfs),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h2,
            fontWeight = FontWeight.W200,
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize
        )

        // The big spacer sets the gap between the title and the stats block; the rows below use
        // the smaller medium spacer.
        Spacer(Modifier.size(Theme.dimens.various.bigSpacerSize))

        // This Row wraps a single column so the whole block can be centered as one unit. Inside it
        // the labels still start at a shared left edge instead of each row being centered on its
        // own.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The modifier is built once and reused by all three value Texts, so every value
                // sits the same distance after its label. Editing it here moves all three values
                // together.
                val valueModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))
                // Bottom alignment puts the smaller body1 label and the larger h2 value on a
                // shared bottom edge, so the label reads as a caption beside the number.
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_nfs_accuracy),
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle
                    )
                    // The value is shown through toString with no rounding, unit or percent sign
                    // added here. Whatever text the field's type produces appears on screen as is.
                    Text(
                        text = stats.accuracy.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        fontWeight = FontWeight.W100,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue
                    )
                }
                // The medium spacer separates the accuracy row from the average-near row; the same
                // spacer sits between the next two rows.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_nfs_average_near),
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle
                    )
                    // Average near is shown through toString with the shared valueModifier, like
                    // accuracy, so it lines up with the other values.
                    Text(
                        text = stats.averageNear.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        fontWeight = FontWeight.W100,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue
                    )
                }
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_nfs_average_far),
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle
                    )
                    // Average far is the last row, and no spacer follows it, so the block ends at
                    // this value's bottom edge.
                    Text(
                        text = stats.averageFar.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        fontWeight = FontWeight.W100,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue
                    )
                }
            }
        }
    }
}
