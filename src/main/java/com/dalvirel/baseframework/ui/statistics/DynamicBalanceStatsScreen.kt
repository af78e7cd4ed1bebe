/*
 * Renders the statistics screen for a DBStatsData value as a Compose layout: a centered title from
 * string resources, a spacer, then a labelled row showing the distance traveled. All sizes and
 * colors come from Theme, so changing Theme.dimens or Theme.colors restyles the screen without
 * editing this code.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.stats_db_distance_traveled
import com.dalvirel.baseframework.generated.resources.stats_title_db
import com.dalvirel.baseframework.model.statistics.DBStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless composable that reads only stats.distanceTraveled, so Compose redraws it whenever the
 * caller passes a different stats value.
 */
@Composable
fun DynamicBalanceStatsScreen(stats: DBStatsData) {
    // The outer column fills all available space, and its padding comes from the stats-screen
    // title dimensions, so the title and rows share the same margins.
    Column(
        Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical,
            )
    ) {
        //Screen Title
        Text(
            text = stringResource(Res.string.stats_title_db),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h2,
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200
        )

        //Spacer
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))

        // Distance traveled
        Row {
            // The end padding goes through Theme.dimens.applyModifier rather than a raw 10.dp,
            // matching how the value's padding below is sized.
            Column(modifier = Modifier.padding(end = Theme.dimens.applyModifier(10.dp))) {
                // Bottom alignment lines up the bottom edges of the smaller label and the larger
                // value text, which use different font sizes.
                Row(
                    modifier = Modifier.wrapContentWidth(),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_db_distance_traveled),
                        style = MaterialTheme.typography.body1,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue
                    )
                    // The value is shown with plain toString, so no units, rounding or locale
                    // formatting are applied here.
                    Text(
                        text = stats.distanceTraveled.toString(),
                        style = MaterialTheme.typography.h2,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        modifier = Modifier
                            .padding(
                                start = Theme.dimens.applyModifier(10.dp),
                                top = Theme.dimens.applyModifier(4.dp)
                            ),
                    )
                }
            }
        }
    }
}
