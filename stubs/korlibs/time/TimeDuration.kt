// Stand-in for KorGE 5's korlibs.time.Time built from a kotlin.time.Duration (the served klock 4.0.10 builds it from
// its own TimeSpan only).
@file:JvmName("KorgeTimeKt")

package korlibs.time

import kotlin.time.Duration
import kotlin.time.DurationUnit

fun Time(duration: Duration): Time = Time(duration.toDouble(DurationUnit.MILLISECONDS).milliseconds)
