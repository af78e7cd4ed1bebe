// Stand-in for KorGE 5's korlibs.platform.Platform (KorGE is not served): this build runs on Android only.
package korlibs.platform

object Platform {
    val isJvm = false
    val isAndroid = true
}
