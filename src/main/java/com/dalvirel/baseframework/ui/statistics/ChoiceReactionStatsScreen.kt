/*
 * Renders the results of a choice reaction session from a ChoiceReactionStatsData the caller
 * passes in, with no state of its own, so every recomposition reads the stats it is given and
 * rebuilds the layout. A horizontally centred row holds four fixed-width columns separated by
 * fixed-width spacers: raw counts (score, go hits, no-go hits, late), then accuracy, precision and
 * speed. Each of the three metric columns follows the same order: an area title, an overall value
 * row, a quadrant breakdown through Quadrants, a position breakdown through Position and a
 * central/peripheral breakdown through PeripheralComponent.Peripheral. Every size, font and colour
 * comes from Theme, and every label is a string resource.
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
import androidx.compose.ui.unit.dp
import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.accuracy
import com.dalvirel.baseframework.generated.resources.accuracy_overall
import com.dalvirel.baseframework.generated.resources.central_peripheral
import com.dalvirel.baseframework.generated.resources.go_hit
import com.dalvirel.baseframework.generated.resources.late
import com.dalvirel.baseframework.generated.resources.no_go_hit
import com.dalvirel.baseframework.generated.resources.position
import com.dalvirel.baseframework.generated.resources.precision
import com.dalvirel.baseframework.generated.resources.precision_overall
import com.dalvirel.baseframework.generated.resources.quadrants
import com.dalvirel.baseframework.generated.resources.speed
import com.dalvirel.baseframework.generated.resources.speed_overall
import com.dalvirel.baseframework.generated.resources.total_score
import com.dalvirel.baseframework.model.statistics.ChoiceReactionStatsData
import com.dalvirel.baseframework.ui.base.PeripheralComponent
import com.dalvirel.baseframework.ui.base.Position
import com.dalvirel.baseframework.ui.base.Quadrants
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Everything shown comes from stats, and nothing is remembered between compositions, so the
 * numbers on screen always match the stats object passed in the latest composition.
 */
@Composable
fun ChoiceReactionStatsScreen(
    stats: ChoiceReactionStatsData
) {

    // The outer column fills the available space; its padding uses the title padding dimensions
    // and applies to everything inside it, including the four stat columns.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = Theme.dimens.statsScreensDimensions.titlePaddingHorizontal,
                vertical = Theme.dimens.statsScreensDimensions.titlePaddingVertical
            ),
    ) {

        // Pushes the whole stats row down by titleTopSpacerSize before any content is drawn.
        Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.titleTopSpacerSize))

        // The row is centred horizontally in the outer column, and Alignment.Top starts all four
        // columns at the same height even though the general column, with only four rows, is much
        // shorter than the metric columns.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ){
            // The general counts column has a fixed width plus padding, so its space does not
            // change with how many digits the values have.
            Column(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.columnGeneralStatsWidth)
                    .padding(horizontal = Theme.dimens.statsScreensDimensions.columnGeneralStatsPadding)
            ) {

                // Shared padding for the general stats values
                val textValueModifier = Modifier.padding(
                    top = Theme.dimens.applyModifier(4.dp),
                    start = Theme.dimens.applyModifier(10.dp)
                )

                //Total score
                Row(verticalAlignment = Alignment.Bottom) {
                    // Labels use the lighter W200 weight at the smaller title size, while the
                    // value next to each uses W100 at the larger value size; the row's Bottom
                    // alignment sets the bottoms of both texts on one line despite the size
                    // difference.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        text = stringResource(Res.string.total_score)
                    )
                    // The score is shown through toString with no formatting, so the text is
                    // exactly what the value's type prints; an integer score of 42 reads 42.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        modifier = textValueModifier,
                        text = stats.score.toString()
                    )
                }

                // The same medium spacer follows the total score, go hit and no-go hit rows; the
                // late row, last in the column, has none after it.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Responses
                //Go hit
                Row(verticalAlignment = Alignment.Bottom) {
                    // stringResource resolves the label for the current locale at composition
                    // time, so a language change shows up on the next recomposition.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        text = stringResource(Res.string.go_hit)
                    )
                    // Reuses textValueModifier, so all four values sit the same distance above and
                    // to the right of their labels.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        modifier = textValueModifier,
                        text = stats.goHit.toString()
                    )
                }

                // Gap between the go hit pair and the no-go hit pair.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //No go hit
                Row(verticalAlignment = Alignment.Bottom) {
                    // Same label styling as the rows above, so the four label/value pairs line up
                    // visually.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        text = stringResource(Res.string.no_go_hit)
                    )
                    // The no-go hit count is shown raw through toString, like the other counts.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        modifier = textValueModifier,
                        text = stats.noGoHit.toString()
                    )
                }

                // Gap between the no-go hit pair and the late pair.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Late
                Row(verticalAlignment = Alignment.Bottom) {
                    // Label for the late responses count.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                        text = stringResource(Res.string.late)
                    )
                    // The last value of the general column; nothing below it in this column.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h2,
                        modifier = textValueModifier,
                        text = stats.late.toString()
                    )
                }

            }

            //Separación de ensayos
            Spacer(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.spacerWidth)
                    .fillMaxHeight()
                    .padding(top = Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
            )

            //Accuracy
            Column(modifier = Modifier.width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                .padding(
                    horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding
                )
            ) {
                // The area title fills the column width and is centred, so it sits over the middle
                // of the column for any statsColumnWidth.
                Text(
                    text = stringResource(Res.string.accuracy),
                    style = MaterialTheme.typography.h3,
                    fontWeight = FontWeight.W200,
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // componentsSpacer, not the medium spacer, separates the area title from the
                // overall row; the precision and speed columns use the same spacing.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // The row height is fixed by statsSpacerTopPadding in all three metric columns, so
                // the quadrant titles below start at the same vertical offset in each. Bottom
                // alignment keeps the label and the larger value on a shared bottom line.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                    modifier = Modifier
                        .height(
                            Theme.dimens.statsScreensDimensions.statsSpacerTopPadding
                        )
                        .fillMaxWidth()
                ) {
                    // The overall label uses the overall title font size, smaller than the value
                    // next to it.
                    Text(
                        text = stringResource(Res.string.accuracy_overall),
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                    )
                    // accuracyOverall goes through toString unformatted, so no percent sign or
                    // rounding is added; if it is a Double, 0.8 is shown as 0.8.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h3,
                        modifier = Modifier.padding(start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding),
                        text = stats.accuracyOverall.toString()
                    )
                }

                // Medium spacer between the overall row and the quadrant section, repeated before
                // each breakdown section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // The accuracy quadrant map is handed to Quadrants unchanged; how its entries are
                // arranged is decided inside Quadrants.
                Quadrants(stats.accuracyMapQuadrant)

                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Central Position
                Text(
                    text = stringResource(Res.string.position),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // The full-width centred row centres the Position component inside the column
                // whenever centralPositionComponentWidth is smaller than the column's inner width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Position gets the accuracy position map as is, with its width fixed by the
                    // theme rather than taken from the column.
                    Position(
                        width = Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        values = stats.accuracyPositionMapQuadrant
                    )
                }

                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Peripheral position
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // componentsSpacer sits between the central/peripheral title and its component,
                // unlike the quadrant and position sections, where the component follows its title
                // directly.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // The centred full-width row plays the same role for the peripheral component as
                // the one around Position.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Every column passes shouldCollect = true, so all three peripheral
                    // components take taps.
                    PeripheralComponent.Peripheral(
                        width = Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        values = stats.accuracyCentralPeripheralMapQuadrant,
                        shouldCollect = true
                    )
                }

            }

            //Separación de ensayos
            Spacer(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.spacerWidth)
                    .fillMaxHeight()
                    .padding(top = Theme.dimens.statsScreensDimensions.statsSpacerPadding)
            )

            //Precision
            Column(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                    .padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding),
            ) {

                // The precision title is styled like the accuracy and speed titles, so the three
                // columns match.
                Text(
                    text = stringResource(Res.string.precision),
                    style = MaterialTheme.typography.h3,
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    fontWeight = FontWeight.W200,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // Same title-to-overall spacing as the accuracy column.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))

                // Same fixed height as the accuracy and speed overall rows, keeping the sections
                // below aligned across columns.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                    modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth()
                ) {
                    // Label for the overall precision value.
                    Text(
                        text = stringResource(Res.string.precision_overall),
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                    )
                    // precisionOverall is also shown with plain toString and no unit.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h3,
                        modifier = Modifier.padding(start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding),
                        text = stats.precisionOverall.toString()
                    )
                }

                // Medium spacer before the precision quadrant section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // The precision quadrant map is passed to Quadrants without conversion.
                Quadrants(
                    stats.precisionMapQuadrant
                )

                // Medium spacer before the precision position section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Central Position
                Text(
                    text = stringResource(Res.string.position),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // Centres the precision Position component inside the column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The precision position map is passed directly, with the same fixed width as
                    // in the other columns.
                    Position(
                        width = Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        values = stats.precisionPositionMapQuadrant
                    )
                }

                // Medium spacer before the precision central/peripheral section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Peripheral position
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // Title-to-component spacing, matching the other two peripheral sections.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // The row wraps the Peripheral call together with the map built for it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Builds a PeripheralAreaType-to-Double copy of the precision
                    // central/peripheral map, while the accuracy and speed columns pass their maps
                    // straight through. The copy is not remembered, so it is rebuilt on every
                    // recomposition of this row.
                    var quadrantPercentMap = LinkedHashMap<PeripheralAreaType, Double>()
                    // A LinkedHashMap keeps insertion order, so entries reach Peripheral in the
                    // source map's iteration order. An empty source gives an empty copy, and each
                    // key appears once because both are maps.
                    for (item in stats.precisionCentralPeripheralMapQuadrant)
                        quadrantPercentMap[item.key] = item.value.toDouble()
                    // Gets the converted copy, not stats.precisionCentralPeripheralMapQuadrant
                    // itself, with the same width and shouldCollect flag as the other two columns.
                    PeripheralComponent.Peripheral(
                        width = Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        values = quadrantPercentMap,
                        shouldCollect = true
                    )
                }

            }

            //Separación de ensayos
            Spacer(
                modifier = Modifier
                    .width(Theme.dimens.statsScreensDimensions.spacerWidth)
                    .fillMaxHeight()
                    .padding(top = Theme.dimens.statsScreensDimensions.statsSpacerPadding)
            )

            //Speed
            Column(Modifier.width(Theme.dimens.statsScreensDimensions.statsColumnWidth)
                .padding(
                    horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding
                )) {
                // The speed title is centred across the column like the other area titles.
                Text(
                    text = stringResource(Res.string.speed),
                    style = MaterialTheme.typography.h3,
                    fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                    fontWeight = FontWeight.W200,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // Same spacing between title and overall row as in the other metric columns.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))

                // The shared fixed height keeps the speed sections level with the accuracy and
                // precision ones.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                    modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth()
                ) {
                    // Label for the overall speed value.
                    Text(
                        text = stringResource(Res.string.speed_overall),
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                        fontWeight = FontWeight.W200,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.body1,
                    )
                    // speedOverall is printed through toString, so its text, including any
                    // decimals, is whatever the value's type produces.
                    Text(
                        fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                        fontWeight = FontWeight.W100,
                        color = Theme.colors.textFieldValue,
                        style = MaterialTheme.typography.h3,
                        modifier = Modifier.padding(start = Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding),
                        text = stats.speedOverall.toString()
                    )
                }

                // Medium spacer before the speed quadrant section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Quadrants
                Text(
                    text = stringResource(Res.string.quadrants),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // The speed quadrant map is passed to Quadrants unchanged.
                Quadrants(
                    stats.speedMapQuadrant
                )

                // Medium spacer before the speed position section.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Central Position
                Text(
                    text = stringResource(Res.string.position),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // Centres the speed Position component inside the column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The speed position map goes straight to Position at the shared fixed width.
                    Position(
                        width = Theme.dimens.statsScreensDimensions.centralPositionComponentWidth,
                        values = stats.speedPositionMapQuadrant
                    )
                }

                // Medium spacer before the last section of the screen.
                Spacer(Modifier.size(Theme.dimens.various.mediumSpacerSize))

                //Peripheral position
                Text(
                    text = stringResource(Res.string.central_peripheral),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.W400,
                    fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                    color = Theme.colors.textFieldTitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                // Title-to-component spacing for the speed peripheral section.
                Spacer(Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                // The last component row of the screen; nothing follows it in this column or the
                // row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The speed map is passed directly like the accuracy map, with shouldCollect
                    // true as in the other two columns.
                    PeripheralComponent.Peripheral(
                        width = Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth,
                        values = stats.speedCentralPeripheralMapQuadrant,
                        shouldCollect = true
                    )
                }

            }

        }

    }

}
