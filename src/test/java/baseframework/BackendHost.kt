package baseframework

import android.os.Looper
import backend.BackendStandIn
import java.time.Duration
import kotlin.concurrent.thread
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The station app's host under Robolectric for baseframework's jobs: the backend stand-in on 127.0.0.1 with the
 * example's data, the example's Application start, and its steps run on a worker (as a screen's work) while the
 * main looper runs. One host per test class: the library's objects live as long as the process.
 */
class BackendHost(port: Int = 0) : AutoCloseable {
    val backend = BackendStandIn(BaseFrameworkExample.backendData, port)

    init {
        BaseFrameworkExample.onCreate(RuntimeEnvironment.getApplication(), backend.baseUrl)
    }

    fun <T> run(steps: BaseFrameworkExample.() -> T): T {
        var result: Result<T>? = null
        val worker = thread { result = runCatching { BaseFrameworkExample.steps() } }
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        return result!!.getOrThrow()
    }

    /** Points the internet probe at the stand-in ([up]) or at a closed port, and waits until the library sees it. */
    fun network(up: Boolean) = run {
        System.setProperty("baseframework.probeUrl", if (up) "${backend.baseUrl}/" else "http://127.0.0.1:9/")
        online(up)
    }

    override fun close() {
        stopKoin()
        backend.close()
    }
}
