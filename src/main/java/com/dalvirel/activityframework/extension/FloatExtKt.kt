/*
 * Rounds to two decimals as text; 3.14159 gives "3.14", and 2.5 gives "2.5".
 */
package com.dalvirel.activityframework.extension

import kotlin.math.pow
import kotlin.math.round

fun Double.formatToTwoDecimalPlaces( ): String {
    val multiplier = 10.0.pow( 2 )
    return (round( this * multiplier ) / multiplier).toString()
}
