// Stand-in for KorGE 5's korlibs.korge.view leaf views (KorGE is not served). Each keeps its size and the values the
// project's code sets; nothing is drawn.
package korlibs.korge.view

import korlibs.image.bitmap.Bitmap
import korlibs.image.color.Colors
import korlibs.image.color.RGBA
import korlibs.image.font.Font
import korlibs.image.text.TextAlignment
import korlibs.image.vector.EmptyShape
import korlibs.image.vector.Shape
import korlibs.io.resources.Resourceable
import korlibs.math.geom.Anchor2D
import korlibs.math.geom.Rectangle
import korlibs.math.geom.RectCorners
import korlibs.math.geom.Size2D
import korlibs.math.geom.Vector2D

/**
 * Circle and Graphics only store GraphicsRenderer here, while in KorGE it picks how the shape is
 * rendered.
 */
enum class GraphicsRenderer { SYSTEM, GPU }

class SolidRect(width: Double, height: Double, var color: RGBA = Colors.WHITE) : RectBase(width, height) {
    constructor(width: Int, height: Int, color: RGBA = Colors.WHITE) : this(width.toDouble(), height.toDouble(), color)
    constructor(size: Size2D, color: RGBA = Colors.WHITE) : this(size.width, size.height, color)
}

class Image(var bitmap: Bitmap, anchor: Anchor2D = Anchor2D.TOP_LEFT) :
    RectBase(bitmap.width.toDouble(), bitmap.height.toDouble()) {
    init {
        anchorX = anchor.sx
        anchorY = anchor.sy
    }
}

class Circle(
    radius: Double = 16.0,
    fill: RGBA = Colors.WHITE,
    var stroke: RGBA = Colors.WHITE,
    var strokeThickness: Double = 0.0,
    val autoScaling: Boolean = true,
    val renderer: GraphicsRenderer = GraphicsRenderer.GPU,
) : RectBase(radius * 2, radius * 2) {
    var color = fill
    var radius: Double
        get() = width / 2
        set(value) {
            width = value * 2
            height = value * 2
        }
}

class RoundRect(
    size: Size2D,
    val radius: RectCorners,
    var fill: RGBA = Colors.WHITE,
    var stroke: RGBA = Colors.WHITE,
    var strokeThickness: Double = 0.0,
) : RectBase(size.width, size.height)

class Line(val a: Vector2D, val b: Vector2D, var color: RGBA = Colors.WHITE) : View() {
    override fun getLocalBounds() = Rectangle(minOf(a.x, b.x), minOf(a.y, b.y), kotlin.math.abs(a.x - b.x), kotlin.math.abs(a.y - b.y))
}

class Graphics(var shape: Shape = EmptyShape, val renderer: GraphicsRenderer = GraphicsRenderer.GPU) : View() {
    override fun getLocalBounds() = shape.bounds

    /**
     * Empty here; KorGE rebuilds the drawing when the shape has changed.
     */
    fun redrawIfRequired() {}
}

/** A line of text. With no glyphs drawn, its box is measured at half the text size per character. */
class Text(
    var text: String,
    var textSize: Double = DEFAULT_TEXT_SIZE,
    var color: RGBA = Colors.WHITE,
    var font: Resourceable<out Font>? = null,
    var alignment: TextAlignment = TextAlignment.TOP_LEFT,
) : View() {
    val textBounds: Rectangle
        get() {
            val lines = text.split('\n')
            return Rectangle(0.0, 0.0, lines.maxOf { it.length } * textSize * 0.5, lines.size * textSize)
        }

    /**
     * The box ignores alignment and follows anchorX and anchorY; KorGE places a Text's box by its
     * alignment.
     */
    override fun getLocalBounds(): Rectangle = textBounds.let {
        Rectangle(-anchorX * it.width, -anchorY * it.height, it.width, it.height)
    }

    companion object {
        const val DEFAULT_TEXT_SIZE = 16.0
    }
}
