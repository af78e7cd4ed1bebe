/*
 * Draws one read-only statistics screen from a single SplitAttentionStatsData value: a title, then
 * a row of four columns side by side. The first column lists four counters as label and value
 * pairs, and the next three columns (accuracy, precision, speed) share the same layout: an overall
 * value, a quadrant breakdown, a position breakdown and a central versus peripheral breakdown.
 * Data flows one way, from the stats parameter into Text and into the shared Quadrants, Position
 * and CentralPeripheral components. Nothing is remembered or changed here, so the screen is
 * rebuilt whenever a new stats value is passed in. Sizes, spacing, fonts and colors mostly come
 * from Theme.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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

import com.dalvirel.baseframework.model.statistics.SplitAttentionStatsData
import com.dalvirel.baseframework.ui.base.CentralPeripheral
import com.dalvirel.baseframework.ui.base.Position
import com.dalvirel.baseframework.ui.base.Quadrants
import com.dalvirel.baseframework.ui.theme.Theme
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
import com.dalvirel.baseframework.generated.resources.stats_title_sa
import com.dalvirel.baseframework.generated.resources.total_score

import org.jetbrains.compose.resources.stringResource

/**
 * Stateless entry point: it reads fields of stats and never writes them, so callers own the data
 * and must pass a new value to change what is shown.
 */
@Composable
fun SplitAttentionStatsScreen(stats: SplitAttentionStatsData){
    // The Box fills the whole screen, so the content Column can be centered on both axes with
    // align; if the Box were only as large as its child, centering would have no effect.
    Box(
        Modifier.fillMaxSize()
    ){
        // The two positional arguments are the vertical arrangement and the horizontal alignment,
        // so the title and the stats row are centered inside a Column that is itself centered in
        // the Box.
        Column(
            Modifier.align(Alignment.Center),
            Arrangement.Center,
            Alignment.CenterHorizontally
        )
        {
            // Screen title. It is centered on its own line, and its size comes from the stats
            // screen dimensions rather than from the h2 style alone, because fontSize overrides
            // the style's size.
            Text(
                text = stringResource(Res.string.stats_title_sa),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                fontWeight = FontWeight.W200,
                fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
                style = MaterialTheme.typography.h2
            )
            // Fixed gap between the title and the row of columns, taken from the theme so it
            // scales with the rest of the screen.
            Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.titleTopSpacerSize))
            // Four columns laid out left to right with no arrangement set, so they pack from the
            // start. The first uses columnGeneralStatsWidth and the other three share
            // statsColumnWidth. Because width comes before padding, each padding eats into its
            // width: for example, a 200dp column with 10dp horizontal padding leaves 180dp for
            // content.
            Row{
                //score, GO hit, no GO hit, Late
                Column(modifier = Modifier.width(Theme.dimens.statsScreensDimensions.columnGeneralStatsWidth).padding(horizontal = Theme.dimens.statsScreensDimensions.columnGeneralStatsPadding)){
                    // One modifier is shared by all four counter values so they sit at the same
                    // offset from their labels. Both offsets pass through
                    // Theme.dimens.applyModifier, so they scale with the theme and do not stay at
                    // a fixed 10dp and 4dp.
                    val modifier3 = Modifier.padding(start = Theme.dimens.applyModifier(10.dp), top = Theme.dimens.applyModifier(4.dp))
                    // Bottom alignment lines up the smaller label with the larger value so both
                    // end on the same bottom edge, even though the value uses the bigger
                    // generalStatsElementValue font.
                    Row(
                        verticalAlignment = Alignment.Bottom
                    ){
                        // Label for the total score. The light W200 weight and body1 style are the
                        // same for all four counter labels.
                        Text(
                            text = stringResource(Res.string.total_score),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            style = MaterialTheme.typography.body1
                        )
                        // The score is turned into text by string interpolation, so any numeric
                        // type shows up as its plain toString form with no grouping or rounding.
                        Text(
                            text = "${stats.score}",
                            modifier = modifier3,
                            color = Theme.colors.textFieldValue,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            style = MaterialTheme.typography.h2
                        )
                    }
                    // mediumSpacerSize separates the counter rows. The same spacer is used between
                    // every pair, so changing it changes all the gaps together.
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // GO hit row. It follows the same label and value pattern as the score row and
                    // reuses modifier3 for the value offset.
                    Row(
                        verticalAlignment = Alignment.Bottom
                    ){
                        Text(
                            text = stringResource(Res.string.go_hit),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            style = MaterialTheme.typography.body1
                        )
                        Text(
                            text = "${stats.goHit}",
                            modifier = modifier3,
                            color = Theme.colors.textFieldValue,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            style = MaterialTheme.typography.h2
                        )
                    }
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // No-GO hit row. It has the same structure, showing stats.noGoHit as text.
                    Row(
                        verticalAlignment = Alignment.Bottom
                    ){
                        Text(
                            text = stringResource(Res.string.no_go_hit),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            style = MaterialTheme.typography.body1
                        )
                        Text(
                            text = "${stats.noGoHit}",
                            modifier = modifier3,
                            color = Theme.colors.textFieldValue,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            style = MaterialTheme.typography.h2
                        )
                    }
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Late row, the last counter. It has no spacer after it, so the column ends
                    // right at this row's bottom edge.
                    Row(
                        verticalAlignment = Alignment.Bottom
                    ){
                        Text(
                            text = stringResource(Res.string.late),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                            style = MaterialTheme.typography.body1
                        )
                        Text(
                            text = "${stats.late}",
                            modifier = modifier3,
                            color = Theme.colors.textFieldValue,
                            fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                            fontWeight = FontWeight.W100,
                            style = MaterialTheme.typography.h2
                        )
                    }
                }
                //Accuracy
                Column(modifier = Modifier.width(Theme.dimens.statsScreensDimensions.statsColumnWidth).padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding)){
                    // The accuracy heading fills the column width, so TextAlign.Center centers it
                    // within the column and not within the text's own width.
                    Text(modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.accuracy),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                        style = MaterialTheme.typography.h3
                    )
                    // componentsSpacer separates each big heading from its overall row. Precision
                    // and speed use the same spacer, which keeps the three columns lined up
                    // vertically.
                    Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                    // The overall row gets a fixed height (statsSpacerTopPadding) rather than
                    // wrapping its content. Each of the three stats columns uses the same height
                    // here, so their quadrant sections start at the same vertical offset whatever
                    // the font sizes. Bottom alignment puts both texts on the bottom edge of that
                    // fixed box.
                    Row(modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ){
                        // Label for the overall accuracy value. It is styled the same way as the
                        // precision and speed overall labels.
                        Text(
                            text = stringResource(Res.string.accuracy_overall),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                            style = MaterialTheme.typography.body1
                        )
                        // The overall accuracy value uses a literal 10.dp start padding that is
                        // not passed through applyModifier. The precision value does the same,
                        // while the speed value takes its padding from the theme.
                        Text(
                            text = "${stats.accuracyOverall}",
                            modifier = Modifier.padding(start = 10.dp),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W100,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                            style = MaterialTheme.typography.h3
                        )
                    }
                    //Quadrants
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.quadrants),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // Each quadrant value, an Int, becomes text, and the map keys stay
                    // unchanged.
                    Quadrants(stats.accuracyMapQuadrant.mapValues { "${it.value}" })
                    //Position
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Position heading, in the same style as the Quadrants heading above, using
                    // the textFieldTitle color and W400 weight.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.position),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // The Row fills the width and centers its child, so the Position component,
                    // which has an explicit width, sits in the middle of the column.
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // Position receives a width from the theme and the accuracy position map.
                        // The map is passed exactly as it is, with no ?: emptyMap() fallback,
                        // unlike the precision and speed calls below.
                        Position(Theme.dimens.statsScreensDimensions.centralPositionComponentWidth, stats.accuracyPositionMap)
                    }
                    //Central vs Peripheral
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Central versus peripheral heading for accuracy. It is the same text as in
                    // the other two columns.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.central_peripheral),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // This column uses smallSpacerSize before the central versus peripheral
                    // component, while precision and speed use componentsSpacer. The last section
                    // may therefore start at a slightly different height in this column.
                    Spacer(modifier = Modifier.size(Theme.dimens.various.smallSpacerSize))
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // A null accuracyCentralPeripheralMap becomes an empty map, so
                        // CentralPeripheral always gets a non-null map. The third argument is
                        // true, as in the precision and speed calls. This call passes three
                        // arguments, so any further parameter keeps its default.
                        CentralPeripheral(Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth, stats.accuracyCentralPeripheralMap ?: emptyMap(),true)
                    }
                }
                //Precision
                Column(modifier = Modifier.width(Theme.dimens.statsScreensDimensions.statsColumnWidth).padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding)){
                    // The precision column repeats the accuracy column's structure, and its
                    // heading uses the same bigAreaTitle size.
                    Text(modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.precision),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                        style = MaterialTheme.typography.h3
                    )
                    // Same spacer as in the accuracy column, which keeps the headings and overall
                    // rows of the three columns aligned.
                    Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                    // Same fixed-height, bottom-aligned overall row as accuracy, so the sections
                    // below begin at the same vertical offset.
                    Row(modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ){
                        // Label for the overall precision value.
                        Text(
                            text = stringResource(Res.string.precision_overall),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                            style = MaterialTheme.typography.body1
                        )
                        // Overall precision is shown through string interpolation, with the same
                        // literal 10.dp start padding that the accuracy value uses.
                        Text(
                            text = "${stats.precisionOverall}",
                            modifier = Modifier.padding(start = 10.dp),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W100,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                            style = MaterialTheme.typography.h3
                        )
                    }
                    //Quadrants
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Quadrants heading for precision, in the same style as the other column
                    // headings.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.quadrants),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // The precision quadrant map goes to Quadrants unchanged. Unlike the accuracy
                    // map, it gets no mapValues conversion, so its value type must already match
                    // what Quadrants accepts.
                    Quadrants(stats.precisionMapQuadrant)
                    //Position
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Position heading for precision.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.position),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // Centering row for the Position component, as in the accuracy column.
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // A null precisionPositionMap becomes an empty map before it reaches
                        // Position.
                        Position(Theme.dimens.statsScreensDimensions.centralPositionComponentWidth, stats.precisionPositionMap ?: emptyMap())
                    }
                    //Central vs Peripheral
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Central versus peripheral heading for precision.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.central_peripheral),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // componentsSpacer here, unlike the accuracy column's smallSpacerSize at the
                    // same point.
                    Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // A null precisionCentralPeripheralMap becomes an empty map. The call
                        // passes the same width and true flag as accuracy, plus a fourth argument
                        // that the accuracy call leaves out.
                        CentralPeripheral(Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth, stats.precisionCentralPeripheralMap ?: emptyMap(),true,"")
                    }
                }
                //Speed
                Column(modifier = Modifier.width(Theme.dimens.statsScreensDimensions.statsColumnWidth).padding(horizontal = Theme.dimens.statsScreensDimensions.statsColumnHorizontalPadding)){
                    // The speed column follows the same layout as the accuracy and precision
                    // columns.
                    Text(modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.speed),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W200,
                        fontSize = Theme.dimens.statsScreensDimensions.bigAreaTitle,
                        style = MaterialTheme.typography.h3
                    )
                    // Same heading-to-overall spacer as the other two stats columns.
                    Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                    // Fixed-height overall row, identical in size and alignment to the other two
                    // columns so the sections below line up.
                    Row(modifier = Modifier
                        .height(Theme.dimens.statsScreensDimensions.statsSpacerTopPadding)
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ){
                        // Label for the overall speed value.
                        Text(
                            text = stringResource(Res.string.speed_overall),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W200,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallTitleFontSize,
                            style = MaterialTheme.typography.body1
                        )
                        // This value's start padding comes from statsAreaOverallValuePadding in
                        // the theme, unlike the literal 10.dp used by the accuracy and precision
                        // overall values. Changing that theme value affects only this column.
                        Text(
                            text = "${stats.speedOverall}",
                            modifier = Modifier.padding(start=Theme.dimens.statsScreensDimensions.statsAreaOverallValuePadding),
                            color = Theme.colors.textFieldValue,
                            fontWeight = FontWeight.W100,
                            fontSize = Theme.dimens.statsScreensDimensions.statsAreaOverallValueFontSize,
                            style = MaterialTheme.typography.h3
                        )
                    }
                    //Quadrants
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Quadrants heading for speed.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.quadrants),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // The speed quadrant map is passed unchanged, in the same way as the precision
                    // map.
                    Quadrants(stats.speedMapQuadrant)
                    //Position
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Position heading for speed.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.position),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // Centering row for the speed Position component.
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // A null speedPositionMap becomes an empty map before it reaches Position.
                        Position(Theme.dimens.statsScreensDimensions.centralPositionComponentWidth, stats.speedPositionMap ?: emptyMap())
                    }
                    //Central vs Peripheral
                    Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
                    // Central versus peripheral heading for speed, the last section on the screen.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(Res.string.central_peripheral),
                        textAlign = TextAlign.Center,
                        color = Theme.colors.textFieldTitle,
                        fontWeight = FontWeight.W400,
                        fontSize = Theme.dimens.statsScreensDimensions.componentTitleFontSize,
                        style = MaterialTheme.typography.body1
                    )
                    // componentsSpacer before the last component, the same as in the precision
                    // column.
                    Spacer(modifier = Modifier.size(Theme.dimens.statsScreensDimensions.componentsSpacer))
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center){
                        // A null speedCentralPeripheralMap becomes an empty map. The arguments
                        // match the precision call, which ends both the speed column and the row
                        // of columns.
                        CentralPeripheral(Theme.dimens.statsScreensDimensions.centralPeripheralComponentWidth, stats.speedCentralPeripheralMap ?: emptyMap(),true,"")
                    }
                }
            }
        }
    }
}
