// Stand-in for KorGE 5's Double-based korlibs.math.geom.vector.StrokeInfo (KorGE is not served).
package korlibs.math.geom.vector

data class StrokeInfo(val thickness: Double = 1.0, val pixelHinting: Boolean = false)
