// Stand-in for KorGE 5's korlibs.korge.scene (KorGE is not served): scenes got from the injector and their
// lifecycle (sceneInit, sceneAfterInit, sceneMain, sceneDestroy), each scene with a coroutine scope of its own.
package korlibs.korge.scene

import korlibs.inject.Injector
import korlibs.korge.view.Container
import korlibs.korge.view.SContainer
import korlibs.korge.view.Views
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

abstract class Scene : CoroutineScope {
    lateinit var views: Views
        internal set
    lateinit var sceneContainer: SceneContainer
        internal set
    val injector: Injector get() = views.injector
    val sceneView = SContainer()
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext get() = views.coroutineContext + job

    open suspend fun SContainer.sceneInit() {}
    open suspend fun sceneAfterInit() {}
    open suspend fun SContainer.sceneMain() {}
    open suspend fun sceneDestroy() {}

    internal suspend fun enter(container: SceneContainer) {
        views = container.views
        sceneContainer = container
        container.addChild(sceneView)
        sceneView.sceneInit()
        sceneAfterInit()
        launch { sceneView.sceneMain() }
    }

    internal suspend fun leave() {
        sceneDestroy()
        job.cancel()
    }
}

class SceneContainer(val views: Views) : Container(), CoroutineScope {
    override val coroutineContext: CoroutineContext get() = views.coroutineContext
    var currentScene: Scene? = null
        private set

    /** Leaves the current scene, clears the container and enters a new instance of [clazz] from the injector. */
    suspend fun <T : Scene> changeTo(clazz: KClass<T>): T = withContext(this.coroutineContext) {
        // Runs in the container's scope, so a scene may change to another from its own coroutines.
        val scene = views.injector.get(clazz)
        val previous = currentScene
        currentScene = scene
        previous?.leave()
        removeChildren()
        scene.enter(this@SceneContainer)
        scene
    }
}
