// Stand-in for KorGE 5's Double-based korlibs.math.geom types (KorGE is not served): only what the project calls.
@file:JvmName("KorgeGeomKt")

package korlibs.math.geom

data class Vector2D(val x: Double, val y: Double) {
    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
}

data class Size2D(val width: Double, val height: Double) {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())
}

/** Where a view's origin sits inside its own box: (0, 0) top-left, (0.5, 0.5) centre. */
data class Anchor2D(val sx: Double, val sy: Double) {
    companion object {
        val TOP_LEFT = Anchor2D(0.0, 0.0)
        val CENTER = Anchor2D(0.5, 0.5)
    }
}

data class Quaternion(val x: Double, val y: Double, val z: Double, val w: Double) {
    constructor(x: Number, y: Number, z: Number, w: Number) : this(x.toDouble(), y.toDouble(), z.toDouble(), w.toDouble())
}

data class RectCorners(val topLeft: Double, val topRight: Double, val bottomRight: Double, val bottomLeft: Double)

data class Rectangle(val x: Double, val y: Double, val width: Double, val height: Double) {
    val left get() = x
    val top get() = y
    val right get() = x + width
    val bottom get() = y + height
}

@JvmInline
value class Angle(val degrees: Double) {
    val radians get() = Math.toRadians(degrees)
    operator fun unaryMinus() = Angle(-degrees)
}

val Int.degrees get() = Angle(toDouble())
val Double.degrees get() = Angle(this)
