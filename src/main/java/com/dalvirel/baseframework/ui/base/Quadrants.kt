/*
 * Shows four text values in a two-by-two grid, with a spacer above and below it. Each value is
 * looked up by its QuadrantLocation key and drawn with Quadrant.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvirel.baseframework.constant.QuadrantLocation
import com.dalvirel.baseframework.ui.theme.Theme

@Composable
fun Quadrants(
    quadrantValues: Map<QuadrantLocation, String>,
) {
    // spacedBy puts verticalSpacerSize between every pair of children, the spacers included, so
    // each outer gap is spacerSize plus verticalSpacerSize.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            space = Theme.dimens.quadrantComponentDimensions.verticalSpacerSize,
            alignment = Alignment.CenterVertically,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.size(Theme.dimens.quadrantComponentDimensions.spacerSize))
        // fillMaxWidth lets CenterHorizontally center the pair across the full width, and the
        // 10.dp gap goes through Theme.dimens.applyModifier.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = Theme.dimens.applyModifier(10.dp),
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A key missing from the map gives null, and orEmpty turns it into an empty string, so
            // that cell is drawn blank.
            Quadrant(value = quadrantValues[QuadrantLocation.TOP_LEFT].orEmpty())
            Quadrant(value = quadrantValues[QuadrantLocation.TOP_RIGHT].orEmpty())
        }
        // Keep these settings the same as the top row's so both rows are spaced and centered
        // alike.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = Theme.dimens.applyModifier(10.dp),
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Quadrant(value = quadrantValues[QuadrantLocation.BOTTOM_LEFT].orEmpty())
            Quadrant(value = quadrantValues[QuadrantLocation.BOTTOM_RIGHT].orEmpty())
        }
        Spacer(modifier = Modifier.size(Theme.dimens.quadrantComponentDimensions.spacerSize))
    }
}
