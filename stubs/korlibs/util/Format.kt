// Stand-in for KorGE 5's korlibs.util.format (KorGE is not served): printf-style String formatting.
@file:JvmName("KorgeFormatKt")

package korlibs.util

fun String.format(vararg args: Any?): String = java.lang.String.format(this, *args)
