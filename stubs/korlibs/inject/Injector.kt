// Stand-in for KorGE 5's korlibs.inject.Injector (KorGE is not served): maps a class to a factory, called once for a
// singleton and on every request for a prototype.
package korlibs.inject

import kotlin.reflect.KClass

class Injector {
    private val factories = mutableMapOf<KClass<*>, () -> Any>()

    fun <T : Any> mapPrototype(clazz: KClass<T>, factory: Injector.() -> T) {
        factories[clazz] = { factory() }
    }

    fun <T : Any> mapSingleton(clazz: KClass<T>, factory: Injector.() -> T) {
        val instance by lazy { factory() }
        factories[clazz] = { instance }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(clazz: KClass<T>): T =
        (factories[clazz] ?: error("No mapping for $clazz in the injector")).invoke() as T

    inline fun <reified T : Any> get(): T = get(T::class)
}
