// Stand-in for KorGE 5's korlibs.image.bitmap (KorGE is not served): a bitmap is its size; nothing is drawn into it.
package korlibs.image.bitmap

import korlibs.image.vector.Context2d

open class Bitmap(val width: Int, val height: Int)

class NativeImage(width: Int, height: Int) : Bitmap(width, height) {
    fun <T> lock(block: () -> T): T = block()

    fun context2d(antialiased: Boolean = true, block: Context2d.() -> Unit) {
        Context2d().block()
    }
}
