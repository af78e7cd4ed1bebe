// Stand-in for KorGE 5's korlibs.image.color (KorGE is not served): a colour packed as 0xAABBGGRR, named colours and
// "#RRGGBB[AA]" parsing.
package korlibs.image.color

@JvmInline
value class RGBA(val value: Int) {
    val r get() = value and 0xFF
    val g get() = (value ushr 8) and 0xFF
    val b get() = (value ushr 16) and 0xFF
    val a get() = (value ushr 24) and 0xFF

    override fun toString() = "#%02x%02x%02x%02x".format(r, g, b, a)

    companion object {
        operator fun invoke(r: Int, g: Int, b: Int, a: Int = 0xFF) =
            RGBA((r and 0xFF) or ((g and 0xFF) shl 8) or ((b and 0xFF) shl 16) or ((a and 0xFF) shl 24))

        operator fun invoke(color: RGBA) = color

        fun float(r: Float, g: Float, b: Float, a: Float) =
            invoke((r * 255).toInt(), (g * 255).toInt(), (b * 255).toInt(), (a * 255).toInt())
    }
}

object Colors {
    val WHITE = RGBA(0xFF, 0xFF, 0xFF)
    val BLACK = RGBA(0, 0, 0)
    val RED = RGBA(0xFF, 0, 0)

    /** "#RRGGBB" or "#RRGGBBAA". */
    operator fun get(hex: String): RGBA {
        val h = hex.removePrefix("#")
        fun part(i: Int) = h.substring(i * 2, i * 2 + 2).toInt(16)
        return RGBA(part(0), part(1), part(2), if (h.length >= 8) part(3) else 0xFF)
    }
}
