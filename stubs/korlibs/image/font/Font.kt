// Stand-in for KorGE 5's korlibs.image.font (KorGE is not served). No glyph is rendered, so a font keeps nothing but
// the fact that its file was read.
@file:JvmName("KorgeFontKt")

package korlibs.image.font

import korlibs.io.file.VfsFile
import korlibs.io.resources.Resourceable

interface Font : Resourceable<Font> {
    override fun getOrNull(): Font = this
    override suspend fun get(): Font = this
}

class BitmapFont : Font

class TtfFont(val bytes: ByteArray) : Font

/** Fails like the engine's loader when the .fnt file is missing. */
suspend fun VfsFile.readBitmapFont(): BitmapFont {
    readAll()
    return BitmapFont()
}
