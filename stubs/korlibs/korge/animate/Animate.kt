// Stand-in for KorGE 5's korlibs.korge.animate (KorGE is not served). A tween waits its time and then sets its end
// value; nothing is drawn in between.
@file:JvmName("KorgeAnimateKt")

package korlibs.korge.animate

import korlibs.korge.view.FRAME_TIME
import korlibs.korge.view.View
import korlibs.math.interpolation.Easing
import korlibs.time.TimeSpan
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

val DEFAULT_TIME = 500.milliseconds

private fun TimeSpan.toDuration() = milliseconds.milliseconds

/** Runs its steps one after another, or all at once when [parallel]; a looped one repeats until cancelled. */
class Animator internal constructor(private val parallel: Boolean, private val looped: Boolean) {
    /** A step tells whether it waited. */
    private val steps = mutableListOf<suspend () -> Boolean>()

    fun parallel(looped: Boolean = false, block: Animator.() -> Unit) {
        val animator = Animator(true, looped).apply(block)
        steps += { animator.run() }
    }

    fun sequence(looped: Boolean = false, block: Animator.() -> Unit) {
        val animator = Animator(false, looped).apply(block)
        steps += { animator.run() }
    }

    internal fun tween(time: Duration, end: () -> Unit) {
        steps += {
            if (time > Duration.ZERO) delay(time)
            end()
            time > Duration.ZERO
        }
    }

    internal suspend fun run(): Boolean {
        var waited = false
        do {
            val passWaited = if (parallel) {
                coroutineScope { steps.map { step -> async { step() } }.map { it.await() } }.any { it }
            } else {
                steps.fold(false) { acc, step -> step() || acc }
            }
            waited = waited || passWaited
            // A loop whose pass took no time waits a frame, so it does not spin.
            if (looped && !passWaited) delay(FRAME_TIME)
        } while (looped)
        return waited
    }
}

fun Animator.wait(time: Duration = DEFAULT_TIME) = tween(time) {}
fun Animator.wait(time: TimeSpan) = wait(time.toDuration())

fun Animator.show(view: View, time: Duration = DEFAULT_TIME, easing: Easing = Easing.LINEAR) = tween(time) { view.alpha = 1.0 }
fun Animator.show(view: View, time: TimeSpan, easing: Easing = Easing.LINEAR) = show(view, time.toDuration(), easing)

fun Animator.hide(view: View, time: Duration = DEFAULT_TIME, easing: Easing = Easing.LINEAR) = tween(time) { view.alpha = 0.0 }
fun Animator.hide(view: View, time: TimeSpan, easing: Easing = Easing.LINEAR) = hide(view, time.toDuration(), easing)

fun Animator.scaleTo(view: View, scaleX: Double, scaleY: Double, time: Duration = DEFAULT_TIME, easing: Easing = Easing.LINEAR) =
    tween(time) {
        view.scaleX = scaleX
        view.scaleY = scaleY
    }

fun Animator.scaleTo(view: View, scaleX: Double, scaleY: Double, time: TimeSpan, easing: Easing = Easing.LINEAR) =
    scaleTo(view, scaleX, scaleY, time.toDuration(), easing)

suspend fun View.animate(
    completeOnCancel: Boolean = false,
    startImmediately: Boolean = true,
    block: Animator.() -> Unit,
) {
    Animator(parallel = false, looped = false).apply(block).run()
}
