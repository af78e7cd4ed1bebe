/*
 * Lays out a statistics screen from one EyeHandCoordinationStatsData value: a centred title above
 * a centred row of three fixed-width columns for accuracy, precision and speed, separated by two
 * narrow spacers. Every column follows the same order: a heading, a fixed-height row with an
 * overall label and value, then titled Quadrants, Position and PeripheralComponent.Peripheral
 * blocks, each fed one map from the stats object. Each of the nine maps passes through an elvis
 * fallback to an empty map, so those components always receive a non-null map. No state is kept;
 * sizes and colours come from Theme and labels from generated string resources.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.accuracy
import com.dalvirel.baseframework.generated.resources.accuracy_overall
import com.dalvirel.baseframework.generated.resources.central_peripheral
import com.dalvirel.baseframework.generated.resources.position
import com.dalvirel.baseframework.generated.resources.precision
import com.dalvirel.baseframework.generated.resources.precision_overall
import com.dalvirel.baseframework.generated.resources.quadrants
import com.dalvirel.baseframework.generated.resources.speed
import com.dalvirel.baseframework.generated.resources.speed_overall
import com.dalvirel.baseframework.generated.resources.stats_title_ehc
import com.dalvirel.baseframework.model.statistics.EyeHandCoordinationStatsData
import com.dalvirel.baseframework.ui.base.PeripheralComponent
import com.dalvirel.baseframework.ui.base.Position
import com.dalvirel.baseframework.ui.base.Quadrants
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Reads only its argument, Theme and string resources, with no remember or side effects, so equal
 * stats give an equal layout. The fallbacks show what the screen tolerates: precisionOverall and
 * all nine maps get defaults, while accuracyOverall and speedOverall go straight into Text and so
 * must already be text.
 */
@Composable
fun EyeHandCoordinationStatsScreen(stats: EyeHandCoordinationStatsData) {
    // padding comes after fillMaxSize, so the inset is taken from inside the full screen rather
    // than added around it. Children default to Start alignment, but the title and the stats row
    // each override it with align(CenterHorizontally).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title of stats screen
        Text(
            text = stringResource(Res.string.stats_title_ehc),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2
        )
        // size sets both width and height to titleTopSpacerSize; inside this Column only the
        // height matters, as the vertical gap between the title and the three columns.
        Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.titleTopSpacerSize))

        // Stats body for three columns
        Row (
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // LEFT COLUMN
            Column(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                    .padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ACCURACY
                // Title
                Text(
                    text = stringResource(Res.string.accuracy),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    fontWeight = FontWeight.W200,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3
                )
                // The same smallSpacerSize is used before each overall row and before each
                // central/peripheral block in all three columns, so these small gaps match across
                // the screen.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // Overall text and value
                Row(  // Row wrapper to manage size
                    modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // The row around this label has a fixed height of statsSpacerTopPadding and
                    // Alignment.Bottom, so the label and the larger h3 value both rest on the
                    // row's bottom edge instead of hanging from the top. Because every column uses
                    // the same height, the Quadrants titles below start at the same vertical
                    // offset in all three columns. The explicit fontSize and fontWeight override
                    // the ones in the body1 style.
                    Text(
                        text = stringResource(Res.string.accuracy_overall),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // The accuracy text is shown as it is. The start padding on
                    // the value, not a space in the string, separates it from the label.
                    Text(
                        text = stats.accuracyOverall,
                        modifier = Modifier
                            .padding(
                                start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding
                            ),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h3
                    )
                }
                // componentsSpacer is the gap before each titled block (Quadrants, Position,
                // Central vs. Peripheral) and has the same value in every column.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // If accuracyMapQuadrant is null, Quadrants receives an empty map instead. Unlike
                // Position and Peripheral, it is not wrapped in a centring Row, so its horizontal
                // placement follows the column's Start alignment unless Quadrants fills the width
                // itself.
                Quadrants(stats.accuracyMapQuadrant ?: mapOf())
                // Separates the quadrant block from the Position title.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))

                // Position
                Text(
                    text = stringResource(Res.string.position),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Position (center)
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Position takes its width first and its map second. The Column aligns
                    // children to Start, so this fillMaxWidth Row with Arrangement.Center is what
                    // centres the fixed-width component; without it, the component would sit at
                    // the column's left edge. The same centralPositionComponentWidth is used in
                    // all three columns.
                    Position(
                        Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        stats.accuracyPositionMapQuadrant ?: mapOf())
                }

                // Separates the Position block from the Central vs. Peripheral title.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Central vs. Peripheral
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // A smaller gap than componentsSpacer, placed only between the Central vs.
                // Peripheral title and its component.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // Centres the Peripheral component horizontally, as the Row around Position does.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Arguments are the width, the accuracy map (empty if null) and a fixed true.
                    // The same three-argument pattern, with true each time, is repeated in the
                    // precision and speed columns.
                    PeripheralComponent.Peripheral(
                        Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        stats.accuracyCentralPeripheralMapQuadrant ?: mapOf(),
                        true
                    )
                }
            }

            // Column spacer
            Spacer(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.spacerWidth)
                    .fillMaxHeight() // Set spacer height
                    .padding(top = Theme.dimens.statsScreensDimensions.statsSpacerPadding)
            )

            // MIDDLE COLUMN
            Column(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                    .padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // PRECISION
                // Title
                Text(
                    text = stringResource(Res.string.precision),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    fontWeight = FontWeight.W200,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3
                )
                // Mirrors the gap under the accuracy heading so that the overall rows line up
                // across the columns.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // Overall text and value
                val overall = stats.precisionOverall ?: "0"
                // overall is read before this row, so the row only ever sees a non-null value. For
                // example, if precisionOverall is null, the row shows the precision label followed
                // by "0". If it is "12.5", that text is shown unchanged.
                Row(  // Row wrapper to manage size
                    modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // Same size, weight and colour as the accuracy label, so the three overall
                    // labels look identical apart from their text.
                    Text(
                        text = stringResource(Res.string.precision_overall),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // Uses the local overall rather than stats.precisionOverall, so the "0"
                    // fallback applies here. As in the accuracy column, the start padding
                    // separates the value from the label.
                    Text(
                        text = overall,
                        modifier = Modifier
                            .padding(
                                start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding
                            ),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h3
                    )
                }
                // Keeps the same gap as in the accuracy column, so the quadrant blocks start at
                // matching heights.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Precision quadrant data goes to the same Quadrants component as accuracy; a null
                // map becomes an empty one.
                Quadrants(stats.precisionMapQuadrant ?: mapOf())
                // Separates the precision quadrant block from its Position title.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))

                // Position
                Text(
                    text = stringResource(Res.string.position),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Position (center)
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Same width and centring Row as in the accuracy column; only the map differs
                    // (precisionPositionMapQuadrant, or empty if null).
                    Position(
                        Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        stats.precisionPositionMapQuadrant ?: mapOf())
                }

                // Gap before the precision Central vs. Peripheral title, equal to the one in the
                // accuracy column.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Central vs. Peripheral
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Small gap between the title and the component, matching the other columns.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // Centres the fixed-width Peripheral component inside the Start-aligned column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Receives the precision central/peripheral map (or an empty map) with the
                    // same width and true flag as the other two columns.
                    PeripheralComponent.Peripheral(
                        Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        stats.precisionCentralPeripheralMapQuadrant ?: mapOf(),
                        true
                    )
                }
            }

            // Column spacer
            Spacer(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.spacerWidth)
                    .fillMaxHeight() // Set spacer height
                    .padding(top = Theme.dimens.statsScreensDimensions.statsSpacerPadding)
            )

            // RIGHT COLUMN
            Column(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                    .padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SPEED
                // Title
                Text(
                    text = stringResource(Res.string.speed),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    fontWeight = FontWeight.W200,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3
                )
                // The same smallSpacerSize as the first two columns, keeping the speed overall row
                // level with theirs.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // Overall text and value
                val overall = stats.speedOverall
                // Here overall is speedOverall as it is, unlike the precision
                // column, which substitutes "0" for null. The same bottom-aligned, fixed-height
                // row keeps this column level with the other two.
                Row(  // Row wrapper to manage size
                    modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // The speed label uses the same text styling as the other two overall labels.
                    Text(
                        text = stringResource(Res.string.speed_overall),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1
                    )
                    // overall here is a new local in this column's scope, separate from the
                    // precision column's overall of the same name. It holds speedOverall with no
                    // fallback, so its type must fit Text's text parameter directly.
                    Text(
                        text = overall,
                        modifier = Modifier
                            .padding(
                                start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding
                            ),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h3
                    )
                }
                // Standard gap before the speed Quadrants title, equal to the gaps in the other
                // columns.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // A null speedMapQuadrant becomes an empty map, as for the other two metrics.
                Quadrants(stats.speedMapQuadrant ?: mapOf())
                // Separates the speed quadrant block from its Position title.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))

                // Position
                Text(
                    text = stringResource(Res.string.position),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Position (center)
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Same centralPositionComponentWidth as the other columns, so the three
                    // position views are equal in width; the map is speedPositionMapQuadrant, or
                    // an empty map if it is null.
                    Position(
                        Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        stats.speedPositionMapQuadrant ?: mapOf()
                    )
                }

                // Gap before the last titled block of the speed column.
                Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // Central vs. Peripheral
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    modifier = Modifier.fillMaxWidth(),
                    color = Theme.colors.textFieldTitle,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                // Small title-to-component gap, equal to the one used in the accuracy and
                // precision columns.
                Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                // A fillMaxWidth row with Arrangement.Center, so the component is centred within
                // the column's padded content width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The last element of the screen: the speed central/peripheral map (or an
                    // empty map), with the same width and true flag as the other two Peripheral
                    // calls.
                    PeripheralComponent.Peripheral(
                        Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        stats.speedCentralPeripheralMapQuadrant ?: mapOf(),
                        true
                    )
                }
            }
        }
    }
}
