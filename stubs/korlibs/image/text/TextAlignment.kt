// Stand-in for KorGE 5's korlibs.image.text.TextAlignment (KorGE is not served).
package korlibs.image.text

enum class TextAlignment { TOP_LEFT, CENTER }
