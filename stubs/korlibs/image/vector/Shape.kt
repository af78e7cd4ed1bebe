// Stand-in for KorGE 5's korlibs.image.vector (KorGE is not served). Nothing is rasterised: a shape keeps only the
// bounds of the paths drawn into it, which is what the stand-in's views need for layout and hit tests.
@file:JvmName("KorgeShapeKt")

package korlibs.image.vector

import korlibs.image.color.RGBA
import korlibs.math.geom.Rectangle
import korlibs.math.geom.vector.StrokeInfo

open class Shape(val bounds: Rectangle?)

object EmptyShape : Shape(null)

/** Path and paint calls; records the bounds of every point drawn. */
open class Context2d {
    private var minX = Double.POSITIVE_INFINITY
    private var minY = Double.POSITIVE_INFINITY
    private var maxX = Double.NEGATIVE_INFINITY
    private var maxY = Double.NEGATIVE_INFINITY

    protected val bounds: Rectangle?
        get() = if (minX > maxX) null else Rectangle(minX, minY, maxX - minX, maxY - minY)

    private fun include(x: Number, y: Number) {
        minX = minOf(minX, x.toDouble()); maxX = maxOf(maxX, x.toDouble())
        minY = minOf(minY, y.toDouble()); maxY = maxOf(maxY, y.toDouble())
    }

    fun beginPath() {}
    fun moveTo(x: Number, y: Number) = include(x, y)
    fun lineTo(x: Number, y: Number) = include(x, y)

    fun rect(x: Number, y: Number, width: Number, height: Number) {
        include(x, y)
        include(x.toDouble() + width.toDouble(), y.toDouble() + height.toDouble())
    }

    fun roundRect(x: Number, y: Number, width: Number, height: Number, rx: Number, ry: Number = rx) =
        rect(x, y, width, height)

    fun fill(color: RGBA, block: (() -> Unit)? = null) {
        block?.invoke()
    }

    fun stroke(color: RGBA, info: StrokeInfo, block: (() -> Unit)? = null) {
        block?.invoke()
    }
}

class ShapeBuilder(val width: Int?, val height: Int?) : Context2d() {
    fun buildShape(): Shape = Shape(bounds)
}

fun buildShape(width: Int? = null, height: Int? = null, block: ShapeBuilder.() -> Unit): Shape =
    ShapeBuilder(width, height).apply(block).buildShape()
