// Stand-in for KorGE 5's scene graph, korlibs.korge.view (KorGE is not served). It keeps what the project's code
// reads and what input needs: the tree, positions, sizes, anchors, scale, rotation, visibility, alpha and per-frame
// updaters. Nothing is drawn.
package korlibs.korge.view

import korlibs.korge.input.KeysEvents
import korlibs.korge.input.MouseEvents
import korlibs.math.geom.Angle
import korlibs.math.geom.Rectangle
import kotlin.math.cos
import kotlin.math.sin
import kotlin.time.Duration

interface BView {
    val bview: View
    val bviewAll: List<View>
}

abstract class View : BView {
    override val bview: View get() = this
    override val bviewAll: List<View> get() = listOf(this)

    var parent: Container? = null
        internal set
    var x = 0.0
    var y = 0.0
    var scaleX = 1.0
    var scaleY = 1.0
    var scale: Double
        get() = scaleX
        set(value) {
            scaleX = value
            scaleY = value
        }
    var rotation = Angle(0.0)
    var alpha = 1.0
    var visible = true

    /** Fraction of the view's own box that sits at its position: (0, 0) top-left, (0.5, 0.5) centre. */
    var anchorX = 0.0
    var anchorY = 0.0

    internal var mouseEvents: MouseEvents? = null
    internal var keysEvents: KeysEvents? = null
    internal val updaters = mutableListOf<Updater>()

    /** The view's box in its own coordinates, or null when it has no content. */
    abstract fun getLocalBounds(): Rectangle?

    /** Unscaled size; setting it scales the view. */
    open var width: Double
        get() = getLocalBounds()?.width ?: 0.0
        set(value) {
            width.takeIf { it > 0.0 }?.let { scaleX = value / it }
        }
    open var height: Double
        get() = getLocalBounds()?.height ?: 0.0
        set(value) {
            height.takeIf { it > 0.0 }?.let { scaleY = value / it }
        }

    val stage: Stage? get() = this as? Stage ?: parent?.stage

    fun removeFromParent() {
        parent?.removeChild(this)
    }

    /** The box in the parent's coordinates (rotation left out). */
    fun getBoundsInParent(): Rectangle? = getLocalBounds()?.let {
        Rectangle(x + it.x * scaleX, y + it.y * scaleY, it.width * scaleX, it.height * scaleY)
    }

    /** Maps a point from the parent's coordinates into this view's own. */
    fun parentToLocal(px: Double, py: Double): Pair<Double, Double> {
        val dx = px - x
        val dy = py - y
        val r = -rotation.radians
        return (dx * cos(r) - dy * sin(r)) / scaleX to (dx * sin(r) + dy * cos(r)) / scaleY
    }

    /** The topmost visible view under a point given in the parent's coordinates. */
    open fun hitTest(px: Double, py: Double): View? {
        if (!visible) return null
        val (lx, ly) = parentToLocal(px, py)
        val b = getLocalBounds() ?: return null
        return if (lx >= b.left && lx <= b.right && ly >= b.top && ly <= b.bottom) this else null
    }

    internal fun update(dt: Duration) {
        updaters.toList().forEach { it.tick(this, dt) }
    }

    /** Runs every frame, or every [interval] of frame time when one is given. */
    internal class Updater(val interval: Duration, val block: View.(Duration) -> Unit) {
        private var elapsed = Duration.ZERO
        fun tick(view: View, dt: Duration) {
            if (interval == Duration.ZERO) return view.block(dt)
            elapsed += dt
            while (elapsed >= interval) {
                elapsed -= interval
                view.block(interval)
            }
        }
    }
}

/** A view with a box of its own size. */
abstract class RectBase(width: Double, height: Double) : View() {
    private var w = width
    private var h = height
    override var width: Double
        get() = w
        set(value) {
            w = value
        }
    override var height: Double
        get() = h
        set(value) {
            h = value
        }

    override fun getLocalBounds() = Rectangle(-anchorX * w, -anchorY * h, w, h)
}

open class Container(val cull: Boolean = false) : View() {
    private val _children = mutableListOf<View>()
    val children: List<View> get() = _children
    val firstChild: View? get() = _children.firstOrNull()
    var clip = false

    fun getChildAtOrNull(index: Int): View? = _children.getOrNull(index)

    fun addChild(view: View) = addChildAt(view, _children.size)

    fun addChildAt(view: View, index: Int) {
        view.removeFromParent()
        _children.add(index.coerceIn(0, _children.size), view)
        view.parent = this
    }

    fun removeChild(view: View?) {
        if (view != null && _children.remove(view)) view.parent = null
    }

    fun removeChildren() {
        _children.toList().forEach { removeChild(it) }
    }

    override fun getLocalBounds(): Rectangle? {
        val boxes = _children.mapNotNull { it.getBoundsInParent() }
        if (boxes.isEmpty()) return null
        val left = boxes.minOf { it.left }
        val top = boxes.minOf { it.top }
        return Rectangle(left, top, boxes.maxOf { it.right } - left, boxes.maxOf { it.bottom } - top)
    }

    override fun hitTest(px: Double, py: Double): View? {
        if (!visible) return null
        val (lx, ly) = parentToLocal(px, py)
        return _children.asReversed().firstNotNullOfOrNull { it.hitTest(lx, ly) }
    }

    /** Runs the updaters of this view and of every view below it. */
    internal fun updateTree(dt: Duration) {
        update(dt)
        _children.toList().forEach { if (it is Container) it.updateTree(dt) else it.update(dt) }
    }

    internal fun allViews(): List<View> = listOf(this) + _children.flatMap { if (it is Container) it.allViews() else listOf(it) }
}

/** The container a scene builds its views in. */
open class SContainer : Container()
