/*
 * Shows a read-only statistics screen for response inhibition: a centered title, a large gap, then
 * three label and value rows for go hits, no-go hits and misses. Each value is read from the
 * passed data object. The composable keeps no state and handles no input; its layout comes from
 * the Theme dimensions and colors, and its labels come from generated string resources.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.stats_ti_go_hit
import com.dalvirel.baseframework.generated.resources.stats_ti_misses
import com.dalvirel.baseframework.generated.resources.stats_ti_no_go_hit
import com.dalvirel.baseframework.generated.resources.stats_title_ri
import com.dalvirel.baseframework.model.statistics.ResponseInhibitionStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * There is no modifier parameter, so the caller cannot size or pad this screen; it fills all the
 * space it is given.
 */
@Composable
fun ResponseInhibitionStatsScreen(stats: ResponseInhibitionStatsData) {
    // The title padding dimensions are set on the outer Column, so they inset the stats block
    // below as well as the title.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            )
    ) {
        // The explicit fontSize and fontWeight override those values from the h2 style, while the
        // style still supplies its other text attributes.
        Text(
            text = stringResource(Res.string.stats_title_ri),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2,
        )

        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))

        // The Row is centered as a whole, and the inner Column lines its children up at the start,
        // so the labels share one left edge while the block sits in the middle.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
            ) {
                // Shared padding between each stat title and its value
                val valueModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))

                // Bottom alignment lines up the bottom edges of the smaller body1 label and the
                // larger h2 value that follows it.
                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_ti_go_hit),
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // The value is shown as its raw toString output, with no locale formatting or
                    // digit grouping.
                    Text(
                        text = stats.goHit.toString(),
                        modifier = valueModifier,
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                // This medium spacer and the one after the no-go row space the three stat rows
                // evenly.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_ti_no_go_hit),
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // The no-go value reuses valueModifier, so its gap from the label matches the
                    // other two rows.
                    Text(
                        text = stats.noGoHit.toString(),
                        modifier = valueModifier,
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_ti_misses),
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )

                    // The misses row comes last and has no spacer after it, so the stats block
                    // ends right below this value.
                    Text(
                        text = stats.misses.toString(),
                        modifier = valueModifier,
                        color =  Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }
            }
        }
    }
}
