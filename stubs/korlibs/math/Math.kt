// Stand-in for KorGE 5's korlibs.math number helpers (KorGE is not served): only what the project calls.
@file:JvmName("KorgeMathKt")

package korlibs.math

import kotlin.math.pow
import kotlin.math.round

fun Double.roundDecimalPlaces(places: Int): Double {
    val factor = 10.0.pow(places)
    return round(this * factor) / factor
}

fun Float.roundDecimalPlaces(places: Int): Float = toDouble().roundDecimalPlaces(places).toFloat()
