/*
 * Renders a statistics screen for one MOT3D session as a title centred over three label-value
 * rows: score, accuracy and duration. Every value is read straight from the MOT3DStatsData passed
 * in, so the screen holds no state and recomposes whenever a new stats object is given. Sizes,
 * paddings and colours all come from Theme, so changing those dimensions reshapes every row at
 * once. The private formatDuration helper and its two constants turn the raw millisecond count
 * into the text shown in the duration row.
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
import com.dalvirel.baseframework.generated.resources.stats_mot3d_accuracy
import com.dalvirel.baseframework.generated.resources.stats_mot3d_duration
import com.dalvirel.baseframework.generated.resources.stats_mot3d_score
import com.dalvirel.baseframework.generated.resources.stats_title_mot3d
import com.dalvirel.baseframework.model.statistics.MOT3DStatsData
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Composable que muestra las estadísticas de una sesión MOT3D.
 *
 * Muestra el score (umbral de velocidad), precisión total y duración
 * de la sesión con formato número + label.
 *
 * @param stats Datos de estadísticas MOT3D a visualizar
 */
@Composable
fun MOT3DStatsScreen(stats: MOT3DStatsData) {
    // The outer column fills the screen and lines children up at the start edge. The title and the
    // stats block are each centred on their own through align, so they stay centred while the rows
    // inside keep a left edge.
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
        // The title is centred on its own, separately from the left-aligned rows below it.
        Text(
            text = stringResource(Res.string.stats_title_mot3d),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = Theme.dimens.statsScreensDimensions.titleFontSize,
            fontWeight = FontWeight.W200,
            style = MaterialTheme.typography.h2,
        )

        // The big spacer separates the title from the stats block.
        Spacer(modifier = Modifier.size(Theme.dimens.various.bigSpacerSize))

        // This row only centres the inner column as one block, so the three label-value rows share
        // one left edge instead of each being centred on its own width.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A single modifier is shared by all three value texts, so they all sit the same
                // distance from their labels; changing it moves every value together.
                val numberLabelModifier = Modifier.padding(
                    start = Theme.dimens.applyModifier(10.dp)
                )

                // Score: speed threshold formatted to 2 decimal places
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = stringResource(Res.string.stats_mot3d_score),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // String.format here uses the default locale, so the decimal separator can be
                    // a comma on some devices, for example 1.5 shown as "1,50".
                    Text(
                        text = "%.2f".format(stats.speedThreshold),
                        modifier = numberLabelModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                // Accuracy: total accuracy as percentage (0-1 * 100)
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = stringResource(Res.string.stats_mot3d_accuracy),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // "%%" prints a literal percent sign, and "%.0f" rounds to a whole number, so
                    // a ratio of 0.873 becomes 87.3 and then "87%".
                    Text(
                        text = "%.0f%%".format(stats.totalAccuracy * 100),
                        modifier = numberLabelModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))

                // Duration: formatted as minutes:seconds
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = stringResource(Res.string.stats_mot3d_duration),
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementTitle,
                        fontWeight = FontWeight.W200,
                        style = MaterialTheme.typography.body1,
                    )
                    // The value passes through formatDuration below, which shows whole minutes and
                    // two-digit seconds.
                    Text(
                        text = formatDuration(stats.durationMs),
                        modifier = numberLabelModifier,
                        color = Theme.colors.textFieldValue,
                        fontSize = Theme.dimens.statsScreensDimensions.generalStatsElementValue,
                        fontWeight = FontWeight.W100,
                        style = MaterialTheme.typography.h2,
                    )
                }
                // The last medium spacer leaves the same gap below the duration row as between the
                // other rows.
                Spacer(modifier = Modifier.size(Theme.dimens.various.mediumSpacerSize))
            }
        }
    }
}

/**
 * Formatea una duracion en milisegundos como "M:SS".
 *
 * Utilizado para mostrar la duracion de una sesion de forma legible.
 *
 * @param ms Duracion en milisegundos
 * @return Cadena formateada "minutos:segundos" (e.g. "15:30")
 */
private fun formatDuration(ms: Long): String {
    // Integer division drops the leftover milliseconds instead of rounding, so 930_500 ms gives
    // 930 seconds.
    val totalSeconds = ms / MILLIS_PER_SECOND
    // Minutes are not split into hours, so 3_725_000 ms gives 3725 seconds, which shows as
    // "62:05".
    val minutes = totalSeconds / SECONDS_PER_MINUTE
    // The remainder stays between 0 and 59 for non-negative input, so 930 seconds leaves 30
    // seconds here.
    val seconds = totalSeconds % SECONDS_PER_MINUTE
    // "%02d" pads the seconds to two digits, so 65_000 ms shows as "1:05" and not "1:5".
    return "%d:%02d".format(minutes, seconds)
}

/**
 * The Long suffix keeps the divisions in formatDuration in Long arithmetic, which matches the type
 * of the ms parameter.
 */
private const val MILLIS_PER_SECOND = 1_000L
private const val SECONDS_PER_MINUTE = 60L
