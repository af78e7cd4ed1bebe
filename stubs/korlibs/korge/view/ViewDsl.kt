// Stand-in for KorGE 5's korlibs.korge.view builder and property extensions (KorGE is not served).
@file:JvmName("KorgeViewDslKt")

package korlibs.korge.view

import korlibs.image.bitmap.Bitmap
import korlibs.image.color.Colors
import korlibs.image.color.RGBA
import korlibs.image.font.Font
import korlibs.image.text.TextAlignment
import korlibs.image.vector.ShapeBuilder
import korlibs.io.resources.Resourceable
import korlibs.math.geom.Anchor2D
import korlibs.math.geom.Angle
import korlibs.time.Frequency
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

fun <T : View> T.addTo(container: Container): T = apply { container.addChild(this) }

inline fun <T : View> T.addTo(container: Container, block: T.() -> Unit): T = addTo(container).apply(block)

fun <T : View> T.xy(x: Number, y: Number): T = apply {
    this.x = x.toDouble()
    this.y = y.toDouble()
}

fun <T : View> T.position(x: Number, y: Number): T = xy(x, y)

fun <T : View> T.size(width: Number, height: Number): T = apply {
    this.width = width.toDouble()
    this.height = height.toDouble()
}

fun <T : View> T.scale(scale: Number): T = apply { this.scale = scale.toDouble() }

fun <T : View> T.alpha(alpha: Number): T = apply { this.alpha = alpha.toDouble() }

fun <T : View> T.rotation(rotation: Angle): T = apply { this.rotation = rotation }

/** Puts the view's centre at its position. */
fun <T : View> T.center(): T = apply {
    anchorX = 0.5
    anchorY = 0.5
}

val <T : View> T.centered: T get() = center()

/**
 * Returns the view, where KorGE returns a cancellable handle for the updater.
 */
fun <T : View> T.addUpdater(block: T.(dt: Duration) -> Unit): T = apply {
    updaters += View.Updater(Duration.ZERO) { @Suppress("UNCHECKED_CAST") (this as T).block(it) }
}

/** Runs [block] [frequency] times a second of frame time. */
fun <T : View> T.addFixedUpdater(frequency: Frequency, block: T.() -> Unit): T = apply {
    updaters += View.Updater((1000.0 / frequency.hertz).milliseconds) { @Suppress("UNCHECKED_CAST") (this as T).block() }
}

/** The stand-in's frame: 60 frames a second. */
val FRAME_TIME = 16.milliseconds

inline fun Container.image(bitmap: Bitmap, anchor: Anchor2D = Anchor2D.TOP_LEFT, block: Image.() -> Unit = {}) =
    Image(bitmap, anchor).addTo(this, block)

inline fun Container.circle(
    radius: Double = 16.0,
    fill: RGBA = Colors.WHITE,
    stroke: RGBA = Colors.WHITE,
    strokeThickness: Double = 0.0,
    autoScaling: Boolean = true,
    renderer: GraphicsRenderer = GraphicsRenderer.GPU,
    block: Circle.() -> Unit = {},
) = Circle(radius, fill, stroke, strokeThickness, autoScaling, renderer).addTo(this, block)

inline fun Container.text(
    text: String,
    textSize: Double = Text.DEFAULT_TEXT_SIZE,
    color: RGBA = Colors.WHITE,
    font: Resourceable<out Font>? = null,
    alignment: TextAlignment = TextAlignment.TOP_LEFT,
    block: Text.() -> Unit = {},
) = Text(text, textSize, color, font, alignment).addTo(this, block)

inline fun Container.graphics(
    renderer: GraphicsRenderer = GraphicsRenderer.GPU,
    block: ShapeBuilder.(Graphics) -> Unit = {},
): Graphics {
    val graphics = Graphics(renderer = renderer).addTo(this)
    graphics.shape = ShapeBuilder(null, null).apply { block(graphics) }.buildShape()
    return graphics
}
