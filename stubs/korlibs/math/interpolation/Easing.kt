// Stand-in for KorGE 5's korlibs.math.interpolation easings (KorGE is not served): only the ones the project calls.
@file:JvmName("KorgeEasingKt")

package korlibs.math.interpolation

/** Maps the elapsed fraction of a tween (0..1) to the fraction of the change applied. */
fun interface Easing {
    operator fun invoke(ratio: Double): Double

    companion object {
        val LINEAR = Easing { it }
    }
}

val Easing.Companion.EASE_IN_QUAD get() = Easing { it * it }
val Easing.Companion.EASE_OUT_QUAD get() = Easing { -it * (it - 2) }
