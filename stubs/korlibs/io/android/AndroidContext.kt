// Stand-in for KorGE's korlibs.io.android (the served korio-jvm has no Android part): the Android Context carried in
// the coroutine context.
@file:JvmName("KorgeAndroidContextKt")

package korlibs.io.android

import android.content.Context
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class AndroidCoroutineContext(val context: Context) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<AndroidCoroutineContext>
}

suspend fun androidContext(): Context =
    coroutineContext[AndroidCoroutineContext]?.context ?: error("Android context not set")

suspend fun <T> withAndroidContext(context: Context, block: suspend () -> T): T =
    withContext(AndroidCoroutineContext(context)) { block() }
