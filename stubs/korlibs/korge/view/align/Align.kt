// Stand-in for KorGE 5's korlibs.korge.view.align centring helpers (KorGE is not served).
@file:JvmName("KorgeAlignKt")

package korlibs.korge.view.align

import korlibs.korge.view.View

/** Moves the view so the middle of its box is halfway between x1 and x2. */
fun <T : View> T.centerXBetween(x1: Number, x2: Number): T = apply {
    val b = getLocalBounds() ?: return@apply
    x = (x1.toDouble() + x2.toDouble()) / 2 - (b.x + b.width / 2) * scaleX
}

fun <T : View> T.centerYBetween(y1: Number, y2: Number): T = apply {
    val b = getLocalBounds() ?: return@apply
    y = (y1.toDouble() + y2.toDouble()) / 2 - (b.y + b.height / 2) * scaleY
}

fun <T : View> T.centerBetween(x1: Number, y1: Number, x2: Number, y2: Number): T =
    centerXBetween(x1, x2).centerYBetween(y1, y2)
