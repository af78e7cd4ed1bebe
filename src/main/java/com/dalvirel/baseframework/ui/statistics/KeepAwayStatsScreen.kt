/*
 * Draws a read-only statistics screen for a KeepAwayStatsData record: a centered title, then one
 * label and value pair for the level reached. Every padding, spacer, font size and color comes
 * from Theme, so the layout follows whatever those dimens and colors hold. The composable keeps no
 * state of its own and reads only its stats argument and Theme values.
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
import com.dalvirel.baseframework.generated.resources.stats_ka_level_reached
import com.dalvirel.baseframework.generated.resources.stats_title_ka
import com.dalvirel.baseframework.model.statistics.KeepAwayStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

@Composable
fun KeepAwayStatsScreen(stats: KeepAwayStatsData) {
    // The outer Column aligns its children to the start by default, and individual children opt
    // into centering through their own align modifiers.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The per-child align to CenterHorizontally overrides the Column's Start alignment, so
        // only the title is centered.
        Text(
            text = stringResource(Res.string.stats_title_ka),
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            fontWeight = FontWeight.W200,
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            style = MaterialTheme.typography.h2,
        )
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))
        // This Row is centered as a whole, so the stat block sits mid-screen while its contents
        // stay start-aligned inside it.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Label and value share a bottom-aligned baseline row
                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The explicit fontSize takes precedence over the size carried by the body1
                    // style; the style still supplies its other text attributes.
                    Text(
                        text = stringResource(Res.string.stats_ka_level_reached),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // levelReached is shown through toString with no formatting, and the start gap
                    // is 10.dp passed through Theme.dimens.applyModifier.
                    Text(
                        text = stats.levelReached.toString(),
                        modifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp)),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
                // This spacer comes after the label and value Row, so it adds space below the pair
                // inside the inner Column.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
            }
        }
    }

}
