/*
 * Defines one self-contained room scene as a singleton whose settings are built from a single
 * shared camera state, reused by the camera preset and by the default configuration. Property
 * initializers run top to bottom, and the init block at the end registers the finished object with
 * SportSceneRegistry. If this is the first scene touched, the registry makes it the default.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport.scenes

import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.MeshVisibilityPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneAnimation
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneCapability
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneRenderingConfig
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportSceneRegistry
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Bouncing Balls Room scene definition.
 * Enclosed room scene for bouncing ball tracking.
 */
object BouncingBallsRoomScene : SportScene {
    override val fixationMeshName: String? = null

    // Room camera - front view
    private val CAMERA = CameraState(
        Vec3(0.0f, 0.45f, 1.6f),
        -1.5708f,
        0.0f,
        50.0f
    )

    override val id = "bouncing_room"
    override val displayName = "Bouncing Room"
    override val description = "Enclosed room for bouncing ball tracking"
    override val iconResource = "ic_bouncing"

    override val modelAssetPath = "" // No external model

    /**
     * The light direction is normalized here, so the ratio of its components matters, not their
     * length.
     */
    override val renderingConfig = SceneRenderingConfig(
        lightDirection = Vec3(-0.1f, -0.5f, -0.65f).normalized(),
        shadowsEnabled = true,
        shadowIntensity = 0.7f,
        aoEnabled = false,
        showSkybox = false
    )

    /**
     * The box is 1.6 wide, 0.9 high and 0.9 deep. The camera sits at z 1.6, outside maxZ 0.45, at
     * half the box height.
     */
    override val defaultPhysicsBounds = PhysicsBounds(
        minX = -0.8f, maxX = 0.8f,
        minY = 0.0f, maxY = 0.9f,
        minZ = -0.45f, maxZ = 0.45f
    )

    override val cameraPresets = listOf(
        CameraPreset("front", "Front View", CAMERA.position, CAMERA.yaw, CAMERA.pitch, CAMERA.fov)
    )

    /**
     * This matches the only preset's id. Any other value would still resolve to it through the
     * first-preset fallback in SportScene.
     */
    override val defaultCameraPresetId: String = "front"

    /**
     * This reads id, defaultPhysicsBounds and CAMERA, so it must stay below them. Moved above
     * them, it would read them before they are set. Marking it isDefault makes
     * defaultSceneConfigurationId resolve to "default".
     */
    override val sceneConfigurations: List<SceneConfiguration> = listOf(
        SceneConfiguration(
            id = "default",
            name = "Default",
            description = "Default bouncing balls room",
            venueId = id,
            cameraPosition = CAMERA.position,
            cameraYaw = CAMERA.yaw,
            cameraPitch = CAMERA.pitch,
            cameraFov = CAMERA.fov,
            gameConfig = GameConfig(
                trackingCamera = CAMERA,
                queryCamera = CAMERA
            ),
            physicsBounds = defaultPhysicsBounds,
            isDefault = true
        )
    )

    /**
     * getByCapability and getByCapabilities find this scene only for SUPPORTS_SHADOWS.
     */
    override val capabilities = setOf(
        SceneCapability.SUPPORTS_SHADOWS
    )

    override val meshVisibilityPresets: Map<String, MeshVisibilityPreset> = emptyMap()

    /**
     * With this empty, getAnimation and introAnimation both return null.
     */
    override val animations: List<SceneAnimation> = emptyList()

    /**
     * This stays last so listeners notified by register see every property already set.
     */
    init {
        // Register self on initialization
        SportSceneRegistry.register(this)
    }
}
