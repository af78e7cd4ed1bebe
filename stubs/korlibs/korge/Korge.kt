// Stand-in for KorGE 5's korlibs.korge.Korge configuration and KorgeWithConfig (KorGE is not served): there is no
// window; the stage lives in virtual units and is driven by KorgeAndroidView or by the caller's coroutine.
package korlibs.korge

import korlibs.image.color.RGBA
import korlibs.inject.Injector
import korlibs.korge.scene.Scene
import korlibs.korge.view.Stage
import korlibs.korge.view.Views
import korlibs.math.geom.Size2D
import korlibs.render.GameWindow
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass

class Korge(
    val windowSize: Size2D = Size2D(1280, 720),
    val virtualSize: Size2D = windowSize,
    val backgroundColor: RGBA? = null,
    val quality: GameWindow.Quality = GameWindow.Quality.AUTOMATIC,
    val mainSceneClass: KClass<out Scene>? = null,
    val fullscreen: Boolean? = null,
    val configInjector: Injector.() -> Unit = {},
)

suspend fun KorgeWithConfig(config: Korge, main: suspend Stage.() -> Unit = {}) {
    Views(config, coroutineContext + SupervisorJob(coroutineContext[kotlinx.coroutines.Job])).start(main)
}
