/*
 * Caches fonts read from the Korlibs resources filesystem, keeping bitmap .fnt fonts and TrueType
 * fonts in separate maps keyed by their enums. Callers must await load for a font before calling
 * get, which throws while that font is absent. Each font is read at most once per FontLoader
 * instance, because later loads of an already cached key do nothing.
 */
package com.dalvirel.activityframework.util

import korlibs.image.font.BitmapFont
import korlibs.image.font.TtfFont
import korlibs.image.font.readBitmapFont
import korlibs.io.file.readAsSyncStream
import korlibs.io.file.std.resourcesVfs
import korlibs.io.stream.readAll

class FontLoader() {

    enum class Font(val fntFileName: String) {
        NORMAL_FONT("tool_segoe.fnt"),
        BOLD_FONT("tool_segoe_bold.fnt"),
    }

    enum class FontTTF(val fntFileName: String) {
        NORMAL_FONT("raleway_regular.ttf"),
        NOTO_SANS_SC_BOLD("noto_sans_sc_bold.ttf"),
    }

    private val fonts = mutableMapOf<Font, BitmapFont>()
    private val fontsTtf = mutableMapOf<FontTTF, TtfFont>()

    suspend fun load(fontType: Font) {
        if (fonts[fontType] == null) {
            val file = resourcesVfs[fontType.fntFileName]
            val bitmapFont = file.readBitmapFont()

            fonts[fontType] = bitmapFont
        }
    }

    suspend fun load(fontType: FontTTF) {
        if (fontsTtf[fontType] == null) {
            val file = resourcesVfs[fontType.fntFileName]
            val fontStream = file.readAsSyncStream()
            // The whole TTF file is read into memory before it is parsed.
            val ttfFont = TtfFont(fontStream.readAll())

            fontsTtf[fontType] = ttfFont
        }
    }

    operator fun get(fontType: Font): BitmapFont {
        // A plain Exception is thrown here, so callers cannot catch this case by a more specific
        // type.
        return fonts[fontType] ?: throw Exception("Font is not loaded yet. Load it explicitly executing load()")
    }

    operator fun get(fontType: FontTTF): TtfFont {
        return fontsTtf[fontType] ?: throw Exception("Font is not loaded yet. Load it explicitly executing load()")
    }
}
