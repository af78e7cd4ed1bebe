package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Registry for discovering and managing scenes.
 * Scenes self-register when initialized.
 */
object SportSceneRegistry {

    /**
     * Keyed by scene.id. mutableMapOf keeps insertion order, which sets the order of getAll and
     * picks the next default after the current one is unregistered.
     */
    private val scenes = mutableMapOf<String, SportScene>()
    private var defaultSceneId: String? = null

    /**
     * Register a scene. The first registered scene becomes the default.
     */
    fun register(scene: SportScene) {
        // Registering an existing id replaces the old scene without an unregistered callback, and
        // the default id is left unchanged.
        scenes[scene.id] = scene
        if (defaultSceneId == null) {
            defaultSceneId = scene.id
        }
        notifyListeners { it.onSceneRegistered(scene) }
    }

    /**
     * Unregister a scene
     */
    fun unregister(sceneId: String) {
        val scene = scenes.remove(sceneId)
        if (scene != null) {
            notifyListeners { it.onSceneUnregistered(scene) }
        }
        if (defaultSceneId == sceneId) {
            // Falls back to the earliest registered remaining scene, or null once the registry is
            // empty.
            defaultSceneId = scenes.keys.firstOrNull()
        }
    }

    /**
     * Get a scene by ID, or null if not found
     */
    fun get(sceneId: String): SportScene? = scenes[sceneId]

    /**
     * Get a scene by ID, throwing if not found
     */
    fun getOrThrow(sceneId: String): SportScene {
        return scenes[sceneId] ?: throw IllegalArgumentException("Scene not found: $sceneId")
    }

    /**
     * Get all registered scenes
     */
    fun getAll(): List<SportScene> = scenes.values.toList()

    /**
     * Get all registered scene IDs
     */
    fun getAllIds(): Set<String> = scenes.keys.toSet()

    /**
     * Get the default scene (first registered by default)
     */
    fun getDefault(): SportScene {
        val id = defaultSceneId ?: throw IllegalStateException("No scenes registered")
        return scenes[id] ?: throw IllegalStateException("Default scene not found: $id")
    }

    /**
     * Get the default scene, or null if none registered
     */
    fun getDefaultOrNull(): SportScene? = defaultSceneId?.let { scenes[it] }

    /**
     * Set the default scene
     */
    fun setDefault(sceneId: String) {
        // Rejecting unknown ids keeps defaultSceneId pointing at a registered scene.
        require(scenes.containsKey(sceneId)) { "Scene not registered: $sceneId" }
        defaultSceneId = sceneId
    }

    /**
     * Check if a scene is registered
     */
    fun isRegistered(sceneId: String): Boolean = scenes.containsKey(sceneId)

    /**
     * Get the number of registered scenes
     */
    fun size(): Int = scenes.size

    /**
     * Check if registry is empty
     */
    fun isEmpty(): Boolean = scenes.isEmpty()

    /**
     * Get scenes that have a specific capability
     */
    fun getByCapability(capability: SceneCapability): List<SportScene> {
        return scenes.values.filter { it.hasCapability(capability) }
    }

    /**
     * Get scenes that have all of the specified capabilities
     */
    fun getByCapabilities(capabilities: Set<SceneCapability>): List<SportScene> {
        // An empty capability set matches every scene.
        return scenes.values.filter { scene ->
            capabilities.all { scene.hasCapability(it) }
        }
    }

    /**
     * Clear all registered scenes
     */
    fun clear() {
        val oldScenes = scenes.values.toList()
        scenes.clear()
        defaultSceneId = null
        // State is cleared before any callback, so listeners see an empty registry. Each removed
        // scene gets one onSceneUnregistered call.
        oldScenes.forEach { notifyListeners { listener -> listener.onSceneUnregistered(it) } }
    }

    // Listeners notified when scenes are registered or unregistered
    interface RegistryListener {
        /**
         * Empty default bodies let a listener override only the callback it needs.
         */
        fun onSceneRegistered(scene: SportScene) {}
        fun onSceneUnregistered(scene: SportScene) {}
    }

    private val listeners = mutableListOf<RegistryListener>()

    fun addListener(listener: RegistryListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: RegistryListener) {
        listeners.remove(listener)
    }

    private inline fun notifyListeners(action: (RegistryListener) -> Unit) {
        // Listeners run in the order they were added. The list is iterated directly, so a callback
        // must not add or remove listeners.
        listeners.forEach(action)
    }
}
