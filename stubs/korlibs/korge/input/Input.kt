// Stand-in for KorGE 5's korlibs.korge.input (KorGE is not served): per-view pointer and key handlers, fed by Stage.
@file:JvmName("KorgeInputKt")

package korlibs.korge.input

import korlibs.event.Key
import korlibs.io.async.Signal
import korlibs.korge.view.BView
import korlibs.korge.view.View

/**
 * Per-view pointer and key signals; onClick, onDown and onUp take plain handlers where KorGE takes
 * suspend ones.
 */
class MouseEvents(val view: View) {
    val down = Signal<MouseEvents>()
    val up = Signal<MouseEvents>()
    val click = Signal<MouseEvents>()
}

class KeyEvent(val key: Key)

class KeysEvents(val view: View) {
    val down = Signal<KeyEvent>()
    val up = Signal<KeyEvent>()
}

val View.mouse: MouseEvents get() = mouseEvents ?: MouseEvents(this).also { mouseEvents = it }

inline fun <T> View.mouse(block: MouseEvents.() -> T): T = mouse.block()

val View.keys: KeysEvents get() = keysEvents ?: KeysEvents(this).also { keysEvents = it }

fun <T : BView> T.onClick(handler: (MouseEvents) -> Unit): T = apply { bview.mouse.click.add(handler) }

fun <T : BView> T.onDown(handler: (MouseEvents) -> Unit): T = apply { bview.mouse.down.add(handler) }

fun <T : BView> T.onUp(handler: (MouseEvents) -> Unit): T = apply { bview.mouse.up.add(handler) }
