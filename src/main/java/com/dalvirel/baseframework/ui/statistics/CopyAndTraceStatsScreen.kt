/*
 * Renders a statistics screen for copy-and-trace data from a single CopyAndTraceStatsData value,
 * keeping no state of its own beyond the pager position. A centered title sits above a row that
 * holds a column of two labelled figures, score and average completion time, and, when preview
 * paths exist, a swipeable pager of images. Each pager page maps its index to one preview path,
 * resolves it through getCacheFile and loads it asynchronously with Kamel.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.score
import com.dalvirel.baseframework.generated.resources.stats_cat_average_completion_time
import com.dalvirel.baseframework.generated.resources.stats_title_cat
import com.dalvirel.baseframework.model.statistics.CopyAndTraceStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import com.dalvirel.baseframework.util.getCacheFile

import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

import org.jetbrains.compose.resources.stringResource

/**
 * Every figure shown is read from stats on each recomposition, so showing new data only needs a
 * new stats argument.
 */
@Composable
fun CopyAndTraceStatsScreen(
    stats: CopyAndTraceStatsData
) {
    // The outer column spans the whole screen, and its padding comes from the theme's stats
    // dimensions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Overrides the column's Start alignment so the title sits in the middle while the padding
        // still applies.
        Text(
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            text = stringResource(Res.string.stats_title_cat),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )

        Spacer(
            modifier = Modifier
                .size(Theme.dimens.statsScreensDimensions.titleTopSpacerSize)
        )

        // The stats column is measured first, so the fillMaxSize pager only gets the width left
        // beside it.
        Row(
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both value texts share this padding, so each figure sits at the same offset
                // after its label; the offsets pass through Theme.dimens.applyModifier rather than
                // being used as raw dp.
                val applyModifier = Modifier.padding(
                    start = Theme.dimens.applyModifier(10.dp),
                    top = Theme.dimens.applyModifier(4.dp)
                )

                // Bottom alignment lines the smaller label up with the foot of the larger h2
                // value.
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(Res.string.score),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // The percent sign is appended here, so a score of 85 shows as "85%";
                    // stats.score is not scaled or rounded first.
                    Text(
                        modifier = applyModifier,
                        text = "${stats.score}%",
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }

                Spacer(
                    modifier = Modifier
                        .size(Theme.dimens.various.mediumSpacerSize)
                )

                // Unlike the score row, this row is centered within the stats column.
                Row(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(Res.string.stats_cat_average_completion_time),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // Shown with plain toString, so no unit or formatting is added.
                    Text(
                        modifier = applyModifier,
                        text = stats.averageCompletionTime.toString(),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2
                    )
                }
            }

            // Without previews, the pager and its state are skipped entirely, so a page count of
            // zero never reaches HorizontalPager.
            if (stats.previewPaths.isNotEmpty()) {

                // The page count is a lambda, so it is read on demand and follows the current size
                // of previewPaths; the current page is remembered across recompositions.
                val pagerState = androidx.compose.foundation.pager.rememberPagerState { stats.previewPaths.size }

                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->

                    val currentFileName = stats.previewPaths[page]

                    // Each page loads its cached file asynchronously through asyncPainterResource,
                    // so the image appears only once loading completes.
                    KamelImage(
                        modifier = Modifier
                            .fillMaxSize(),
                        resource = asyncPainterResource(data = getCacheFile(currentFileName)),
                        contentDescription = "test"
                    )
                }
            }
        }

    }
}
