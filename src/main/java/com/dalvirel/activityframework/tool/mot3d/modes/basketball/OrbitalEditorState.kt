/*
 * Holds the Compose state for the orbital motion editor in basketball mode. The global fields
 * start from the session's current orbital config, or from OrbitalConfig defaults when there is
 * none. Each update method clamps its input, stores it and then rebuilds a complete OrbitalConfig
 * that it pushes to the session. Layers live in an observable list of immutable LayerEditorState
 * values, and each edit swaps in a copy. selectedLayerTab is offset by one from layer indices: tab
 * n stands for layer n-1, and tab 0 for none. syncFromSession copies the session's config back
 * into the editor without pushing anything.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.basketball

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeEditorState
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalLayerConfig
import com.dalvirel.baseframework.model.mot3d.Vec3

import kotlin.math.cos
import kotlin.math.sin

/**
 * State holder for orbital motion editor.
 * Consolidates all orbital configuration state with setters that auto-apply config.
 */
class OrbitalEditorState(private val session: TrainingSession) : GameModeEditorState {

    /**
     * Fallback used both for each global field's start value and for the layer list when the
     * session has no orbital config.
     */
    private val defaultOrbitalConfig = OrbitalConfig()

    // Global defaults
    var orbitalBaseSpeed by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.baseSpeed ?: defaultOrbitalConfig.baseSpeed
    )
        /**
         * Setters are private so that outside code changes these fields only through the update
         * methods (which clamp and apply) or syncFromSession.
         */
        private set
    var orbitalCylinderHeight by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.cylinderHeight ?: defaultOrbitalConfig.cylinderHeight
    )
        private set
    var orbitalCylinderRadius by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.cylinderRadius ?: defaultOrbitalConfig.cylinderRadius
    )
        private set
    var orbitalRampUpDuration by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.rampUpDuration ?: defaultOrbitalConfig.rampUpDuration
    )
        private set
    var orbitalRampDownDuration by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.rampDownDuration ?: defaultOrbitalConfig.rampDownDuration
    )
        private set
    var orbitalTargetCount by mutableIntStateOf(
        session.currentConfig.orbitalConfig?.targetCount ?: defaultOrbitalConfig.targetCount
    )
        private set
    var orbitalReversalsEnabled by mutableStateOf(
        session.currentConfig.orbitalConfig?.enableReversals ?: defaultOrbitalConfig.enableReversals
    )
        private set
    var orbitalReversalInterval by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.reversalInterval ?: defaultOrbitalConfig.reversalInterval
    )
        private set
    var orbitalReversalJitter by mutableFloatStateOf(
        session.currentConfig.orbitalConfig?.reversalJitter ?: defaultOrbitalConfig.reversalJitter
    )
        private set
    /**
     * Unlike the other fields, this takes no value from defaultOrbitalConfig, so it starts null
     * whenever the session has no orbital config.
     */
    var orbitalCenter by mutableStateOf<Vec3?>(session.currentConfig.orbitalConfig?.center)
        private set
    /**
     * A snapshot state list, so adding, removing or replacing an element triggers recomposition
     * and recomputes the derived counts below.
     */
    val orbitalLayers = mutableStateListOf<LayerEditorState>()
    /**
     * Ranges from 0 to orbitalLayers.size. Tab n refers to orbitalLayers[n - 1], as addLayer and
     * removeLayer assume.
     */
    var selectedLayerTab by mutableIntStateOf(0)
        private set

    // Derived state for layer summary
    val orbitalObjectCount by derivedStateOf {
        orbitalLayers.sumOf { it.objectCount }
    }

    val totalTargetCount by derivedStateOf {
        // A layer with no targetCount of its own counts the global orbitalTargetCount. For
        // example, layers with 2 and null and a global value of 3 give 5. Because it reads
        // orbitalTargetCount, it also updates when the global value changes.
        orbitalLayers.sumOf { it.targetCount ?: orbitalTargetCount }
    }

    /**
     * Runs after the property initializers and reads the same config, so layers match the global
     * fields. Nothing is pushed to the session here; that waits for initializeOrbital or the first
     * setter.
     */
    init {
        // Load from config
        val config = session.currentConfig.orbitalConfig ?: defaultOrbitalConfig
        config.layers.forEach { layer ->
            orbitalLayers.add(LayerEditorState(layer))
        }
    }

    // Setters that auto-apply config

    fun updateOrbitalBaseSpeed(speed: Float) {
        // Each global setter follows this pattern: clamp to a fixed range, store, then apply the
        // whole config. For example, 0.9 is stored as 0.8.
        orbitalBaseSpeed = speed.coerceIn(0.01f, 0.8f)
        applyOrbitalConfig()
    }

    fun updateOrbitalCylinderHeight(height: Float) {
        orbitalCylinderHeight = height.coerceIn(0.02f, 0.5f)
        applyOrbitalConfig()
    }

    fun updateOrbitalCylinderRadius(radius: Float) {
        orbitalCylinderRadius = radius.coerceIn(0.01f, 0.2f)
        applyOrbitalConfig()
    }

    fun updateOrbitalRampUpDuration(duration: Float) {
        orbitalRampUpDuration = duration.coerceIn(0f, 3f)
        applyOrbitalConfig()
    }

    fun updateOrbitalRampDownDuration(duration: Float) {
        orbitalRampDownDuration = duration.coerceIn(0f, 3f)
        applyOrbitalConfig()
    }

    fun updateOrbitalTargetCount(count: Int) {
        // The global target count is limited to 0..10. Per-layer counts are bounded by each
        // layer's objectCount instead.
        orbitalTargetCount = count.coerceIn(0, 10)
        applyOrbitalConfig()
    }

    fun updateOrbitalReversalsEnabled(enabled: Boolean) {
        orbitalReversalsEnabled = enabled
        applyOrbitalConfig()
    }

    fun updateOrbitalReversalInterval(interval: Float) {
        orbitalReversalInterval = interval.coerceIn(0.5f, 10f)
        applyOrbitalConfig()
    }

    fun updateOrbitalReversalJitter(jitter: Float) {
        orbitalReversalJitter = jitter.coerceIn(0f, 1f)
        applyOrbitalConfig()
    }

    fun setOrbitalCenterFromCamera() {
        val camera = session.camera
        val floorY = session.currentPhysicsBounds.minY
        // Don't update if camera is at or below the floor
        if (camera.position.y <= floorY) return

        val pitch = camera.pitch
        val yaw = camera.yaw

        // Direct ray-plane intersection with floor
        if (sin(pitch) >= 0f) return // Looking up/horizontal, no floor hit

        // Both the numerator and sin(pitch) are negative here, so distance is a positive length
        // along the view ray. With the camera at y=2, the floor at 0 and pitch -30°, sin is -0.5
        // and distance is 4. The horizontal reach is then cos(pitch)*4, about 3.46.
        val distance = (floorY - camera.position.y) / sin(pitch)
        val direction = Vec3(
            cos(yaw) * cos(pitch),
            0f,
            sin(yaw) * cos(pitch)
        )
        // Only the x and z offsets of direction are used. The y value is pinned to floorY, so the
        // center always sits on the floor.
        orbitalCenter = Vec3(
            camera.position.x + direction.x * distance,
            floorY,
            camera.position.z + direction.z * distance
        )
        applyOrbitalConfig()
    }

    fun clearOrbitalCenter() {
        orbitalCenter = null
        applyOrbitalConfig()
    }

    // Layer tab selection
    fun selectLayerTab(index: Int) {
        // Out-of-range indices are clamped rather than rejected: negatives become 0 and anything
        // past the layer count becomes the last tab. This method does not apply the config.
        selectedLayerTab = index.coerceIn(0, orbitalLayers.size)
    }

    // Layer management

    fun addLayer() {
        // Alternates spin direction by position. An even layer count before adding gives 1 and an
        // odd count gives -1, so the third layer (added when there are 2) gets 1.
        val defaultDirection = if (orbitalLayers.size % 2 == 0) 1 else -1
        orbitalLayers.add(
            LayerEditorState(OrbitalLayerConfig(objectCount = 4, direction = defaultDirection))
        )
        // The new layer sits at index size-1, so under the one-off tab mapping, tab = size selects
        // it.
        selectedLayerTab = orbitalLayers.size  // Select the new layer
        applyOrbitalConfig()
    }

    fun removeLayer() {
        // At least one layer is always kept. With a single layer, the call does nothing and
        // applies nothing.
        if (orbitalLayers.size > 1) {
            // Tab n removes layer n-1. On tab 0, which maps to no layer, the last layer is removed
            // instead.
            val indexToRemove = if (selectedLayerTab > 0) selectedLayerTab - 1 else orbitalLayers.lastIndex
            orbitalLayers.removeAt(indexToRemove)
            // Pulls the tab back into range after the list shrinks. For example, with 3 layers on
            // tab 3, index 2 is removed, the size becomes 2, and the tab becomes 2.
            if (selectedLayerTab > orbitalLayers.size) {
                selectedLayerTab = orbitalLayers.size
            }
            applyOrbitalConfig()
        }
    }

    fun updateLayerObjectCount(layerIndex: Int, count: Int) {
        if (layerIndex in orbitalLayers.indices) {
            // The object count is clamped to 1..24 before it is used to bound the layer's target
            // count.
            val clampedCount = count.coerceIn(1, 24)
            val oldState = orbitalLayers[layerIndex]
            // An explicit per-layer target count is capped at the new object count, so 6 becomes 4
            // when objects drop to 4. A null count stays null and keeps inheriting the global
            // value.
            val newTargetCount = oldState.targetCount?.let { it.coerceAtMost(clampedCount) }
            // LayerEditorState is immutable, so edits replace the element with a copy. The list
            // set is what notifies Compose.
            orbitalLayers[layerIndex] = oldState.copy(
                objectCount = clampedCount,
                targetCount = newTargetCount
            )
            applyOrbitalConfig()
        }
    }

    fun updateLayerGap(layerIndex: Int, gap: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            // A null gap passes through unclamped and clears the layer's own value. Every nullable
            // per-layer setter below behaves the same way.
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(gap = gap?.coerceIn(0f, 2f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerSpeed(layerIndex: Int, speed: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(speed = speed?.coerceIn(0.01f, 0.8f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerCylinderHeight(layerIndex: Int, height: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(cylinderHeight = height?.coerceIn(0.02f, 0.5f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerCylinderRadius(layerIndex: Int, radius: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(cylinderRadius = radius?.coerceIn(0.01f, 0.2f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerRampUpDuration(layerIndex: Int, duration: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(rampUpDuration = duration?.coerceIn(0f, 3f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerRampDownDuration(layerIndex: Int, duration: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(rampDownDuration = duration?.coerceIn(0f, 3f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerDirection(layerIndex: Int, direction: Int) {
        if (layerIndex in orbitalLayers.indices) {
            // Direction is stored as given, with no clamping.
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(direction = direction)
            applyOrbitalConfig()
        }
    }

    fun updateLayerReversalEnabled(layerIndex: Int, enabled: Boolean?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(reversalEnabled = enabled)
            applyOrbitalConfig()
        }
    }

    fun updateLayerReversalInterval(layerIndex: Int, interval: Float?) {
        if (layerIndex in orbitalLayers.indices) {
            orbitalLayers[layerIndex] = orbitalLayers[layerIndex].copy(reversalInterval = interval?.coerceIn(0.5f, 10f))
            applyOrbitalConfig()
        }
    }

    fun updateLayerTargetCount(layerIndex: Int, count: Int?) {
        if (layerIndex in orbitalLayers.indices) {
            val layer = orbitalLayers[layerIndex]
            // Bounded by this layer's current objectCount, so a layer never holds more targets
            // than objects.
            orbitalLayers[layerIndex] = layer.copy(targetCount = count?.coerceIn(0, layer.objectCount))
            applyOrbitalConfig()
        }
    }

    /**
     * Build the current orbital configuration from UI state.
     */
    fun buildOrbitalConfig(): OrbitalConfig {
        // Layer order in the built config follows the order of the editor list.
        val layers = orbitalLayers.map { it.toLayerConfig() }

        return OrbitalConfig(
            baseSpeed = orbitalBaseSpeed,
            rampUpDuration = orbitalRampUpDuration,
            rampDownDuration = orbitalRampDownDuration,
            cylinderHeight = orbitalCylinderHeight,
            cylinderRadius = orbitalCylinderRadius,
            enableReversals = orbitalReversalsEnabled,
            reversalInterval = orbitalReversalInterval,
            reversalJitter = orbitalReversalJitter,
            layers = layers,
            center = orbitalCenter,
            targetCount = orbitalTargetCount
        )
    }

    /**
     * Apply the built orbital configuration to the session.
     */
    private fun applyOrbitalConfig() {
        val config = buildOrbitalConfig()
        // Every edit goes through here, so the session is re-initialized with the complete config
        // each time, not with a partial change.
        session.initializeOrbitalMotion(config)
    }

    // Initialization

    fun initializeOrbital() {
        // Ensure session has orbital config initialized with current state
        applyOrbitalConfig()
    }

    /**
     * Works in the opposite direction to applyOrbitalConfig. It overwrites all editor fields from
     * the session and does not call apply, so the session is left unchanged.
     */
    fun syncFromSession() {
        val config = session.currentConfig.orbitalConfig ?: defaultOrbitalConfig

        orbitalCenter = config.center
        orbitalTargetCount = config.targetCount
        orbitalBaseSpeed = config.baseSpeed
        orbitalCylinderHeight = config.cylinderHeight
        orbitalCylinderRadius = config.cylinderRadius
        orbitalRampUpDuration = config.rampUpDuration
        orbitalRampDownDuration = config.rampDownDuration
        orbitalReversalsEnabled = config.enableReversals
        orbitalReversalInterval = config.reversalInterval
        orbitalReversalJitter = config.reversalJitter

        // The list is rebuilt rather than merged, so layers added only in the editor are dropped.
        // The tab is then reset because old indices may no longer exist.
        orbitalLayers.clear()
        config.layers.forEach { layer ->
            orbitalLayers.add(LayerEditorState(layer))
        }

        selectedLayerTab = 0
    }

    /**
     * An immutable per-layer snapshot with nullable fields matching OrbitalLayerConfig. Here
     * direction defaults to null, while addLayer always passes an explicit value.
     */
    data class LayerEditorState(
        val objectCount: Int = 4,
        val gap: Float? = null,
        val speed: Float? = null,
        val cylinderHeight: Float? = null,
        val cylinderRadius: Float? = null,
        val rampUpDuration: Float? = null,
        val rampDownDuration: Float? = null,
        val direction: Int? = null,
        val targetCount: Int? = null,
        val reversalEnabled: Boolean? = null,
        val reversalInterval: Float? = null
    ) {
        /**
         * Copies every field of an OrbitalLayerConfig one to one, so a loaded layer keeps its
         * nulls.
         */
        constructor(config: OrbitalLayerConfig) : this(
            objectCount = config.objectCount,
            gap = config.gap,
            speed = config.speed,
            cylinderHeight = config.cylinderHeight,
            cylinderRadius = config.cylinderRadius,
            rampUpDuration = config.rampUpDuration,
            rampDownDuration = config.rampDownDuration,
            direction = config.direction,
            targetCount = config.targetCount,
            reversalEnabled = config.reversalEnabled,
            reversalInterval = config.reversalInterval
        )

        /**
         * The exact inverse of the secondary constructor. A field added to one mapping must also
         * be added to the other, or it is lost on a round trip through the session.
         */
        fun toLayerConfig(): OrbitalLayerConfig {
            return OrbitalLayerConfig(
                objectCount = objectCount,
                gap = gap,
                speed = speed,
                cylinderHeight = cylinderHeight,
                cylinderRadius = cylinderRadius,
                rampUpDuration = rampUpDuration,
                rampDownDuration = rampDownDuration,
                direction = direction,
                targetCount = targetCount,
                reversalEnabled = reversalEnabled,
                reversalInterval = reversalInterval
            )
        }
    }
}
