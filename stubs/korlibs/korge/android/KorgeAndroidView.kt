// Stand-in for KorGE 5's korlibs.korge.android.KorgeAndroidView (KorGE is not served): an Android view that runs a
// module's stage on the main thread and turns touches (scaled to the virtual size, letterboxed like the engine's
// default) and keys into the stage's input. Nothing is drawn.
package korlibs.korge.android

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import korlibs.event.Key
import korlibs.io.android.AndroidCoroutineContext
import korlibs.korge.Korge
import korlibs.korge.view.Views
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class KorgeAndroidView(context: Context) : android.view.View(context) {
    private var scope: CoroutineScope? = null
    var views: Views? = null
        private set

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun loadModule(config: Korge) {
        unloadModule()
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + AndroidCoroutineContext(context))
        val views = Views(config, scope.coroutineContext)
        this.scope = scope
        this.views = views
        scope.launch(start = CoroutineStart.UNDISPATCHED) { views.start() }
    }

    fun unloadModule() {
        scope?.cancel()
        scope = null
        views = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val views = views ?: return false
        val scale = minOf(width / views.virtualWidth.toDouble(), height / views.virtualHeight.toDouble())
            .takeIf { it > 0.0 } ?: 1.0
        val x = (event.x - (width - views.virtualWidth * scale) / 2) / scale
        val y = (event.y - (height - views.virtualHeight * scale) / 2) / scale
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> views.stage.mouseDown(x, y)
            MotionEvent.ACTION_UP -> views.stage.mouseUp(x, y)
        }
        return true
    }

    private fun key(keyCode: Int) = Key.entries.getOrNull(keyCode - KeyEvent.KEYCODE_A)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val key = key(keyCode) ?: return super.onKeyDown(keyCode, event)
        views?.stage?.keyDown(key)
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val key = key(keyCode) ?: return super.onKeyUp(keyCode, event)
        views?.stage?.keyUp(key)
        return true
    }
}
