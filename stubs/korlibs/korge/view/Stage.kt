// Stand-in for KorGE 5's korlibs.korge.view.Views and Stage (KorGE is not served): the root of the scene graph in
// virtual units, the injector, the frame clock and the entry of pointer and key input.
package korlibs.korge.view

import korlibs.event.Key
import korlibs.inject.Injector
import korlibs.korge.Korge
import korlibs.korge.input.KeyEvent
import korlibs.korge.scene.SceneContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class Views(val config: Korge, override val coroutineContext: CoroutineContext) : CoroutineScope {
    val virtualWidth = config.virtualSize.width.toInt()
    val virtualHeight = config.virtualSize.height.toInt()
    val injector = Injector().apply(config.configInjector)
    val stage = Stage(this)
    val sceneContainer = SceneContainer(this).addTo(stage)

    /** Starts the frame clock, runs [main] on the stage and enters the main scene. */
    suspend fun start(main: suspend Stage.() -> Unit = {}) {
        launch {
            while (isActive) {
                delay(FRAME_TIME)
                stage.updateTree(FRAME_TIME)
            }
        }
        stage.main()
        config.mainSceneClass?.let { sceneContainer.changeTo(it) }
    }
}

class Stage(val views: Views) : Container() {
    private var pressed: List<View> = emptyList()

    /** The view under a point in virtual units and all its parents, innermost first. */
    private fun chainAt(x: Double, y: Double): List<View> =
        generateSequence(hitTest(x, y)) { it.parent }.toList()

    fun mouseDown(x: Double, y: Double) {
        pressed = chainAt(x, y)
        pressed.forEach { view -> view.mouseEvents?.let { it.down(it) } }
    }

    /** A release over a view that was also pressed is a click on it. */
    fun mouseUp(x: Double, y: Double) {
        val released = chainAt(x, y)
        released.forEach { view -> view.mouseEvents?.let { it.up(it) } }
        released.filter { it in pressed }.forEach { view -> view.mouseEvents?.let { it.click(it) } }
        pressed = emptyList()
    }

    /** Keys go to every view that listens, wherever it is in the tree. */
    fun keyDown(key: Key) = allViews().forEach { view -> view.keysEvents?.let { it.down(KeyEvent(key)) } }

    fun keyUp(key: Key) = allViews().forEach { view -> view.keysEvents?.let { it.up(KeyEvent(key)) } }
}
