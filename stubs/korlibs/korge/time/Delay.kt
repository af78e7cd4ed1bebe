// Stand-in for KorGE 5's korlibs.korge.time.delay (KorGE is not served).
@file:JvmName("KorgeDelayKt")

package korlibs.korge.time

import korlibs.korge.view.View
import kotlin.time.Duration

suspend fun View.delay(time: Duration) = kotlinx.coroutines.delay(time)
