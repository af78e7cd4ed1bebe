/*
 * Shows a statistics screen for recognition speed: a centered title, then a block of two label and
 * value rows for accuracy and level reached, both read from the given data object. The function
 * keeps no state, so its output depends only on its argument and on sizes, spacers, fonts and
 * colors taken from the app theme.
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
import com.dalvirel.baseframework.generated.resources.stats_recognition_speed_accuracy
import com.dalvirel.baseframework.generated.resources.stats_recognition_speed_level_reached
import com.dalvirel.baseframework.generated.resources.stats_title_recognition_speed
import com.dalvirel.baseframework.model.statistics.RecognitionSpeedStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * The function holds no state and has no callbacks, so a caller refreshes the screen only by
 * passing a new stats object.
 */
@Composable
fun RecognitionSpeedStatsScreen(
    stats: RecognitionSpeedStatsData,
) {
    // Children are start-aligned by default, so the title and the row below each center themselves
    // with their own align modifier.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The explicit fontSize and fontWeight override the matching values in the h2 style, so
        // only the style's other settings still apply.
        Text(
            stringResource(Res.string.stats_title_recognition_speed),
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2,
        )
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))
        // Centering this row, which wraps its content, centers the label block as a whole while
        // its labels stay aligned with each other at the start.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both value texts share this modifier, so each value sits the same gap from its
                // label; the 10.dp passes through Theme.dimens.applyModifier rather than being
                // used raw.
                val valueModifier = Modifier.padding(start = Theme.dimens.applyModifier(10.dp))

                // Bottom alignment lines up the bottom edges of the small body1 label and the
                // larger h2 value, not their text baselines.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_recognition_speed_accuracy),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // Accuracy is shown as its plain toString() output, and this code adds no
                    // rounding, unit or percent sign.
                    Text(
                        text = stats.accuracy.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
                // This spacer sets the vertical gap between the accuracy row and the level row.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_recognition_speed_level_reached),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // Level reached is also shown as its plain toString() output, with the same
                    // value styling as accuracy.
                    Text(
                        text = stats.levelReached.toString(),
                        modifier = valueModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
            }
        }
    }
}
