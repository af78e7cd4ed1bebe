/*
 * Describes one venue as fixed data for the scene framework. A singleton object implements
 * SportScene and answers each property with a value built once, when the object is first accessed.
 * Two shared constants feed the render settings and camera bounds. The camera presets, four MOT
 * training configurations, two mesh-visibility presets and two camera animations are written as
 * literals, and many values are copied between entries. Every property is a val with an
 * initializer, so callers read the same lists and maps each time, and the only side effect is the
 * closing init block, which hands the built object to SportSceneRegistry.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport.scenes

import com.dalvirel.activityframework.tool.mot3d.scene.sport.AnimationType
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraConstraints
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraKeyframe
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.EasingType
import com.dalvirel.activityframework.tool.mot3d.scene.sport.MeshVisibilityPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.RenderingOverrides
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneAnimation
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneCapability
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneRenderingConfig
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportSceneRegistry
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalLayerConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.PI

/**
 * School Gymnasium scene configuration.
 *
 * A detailed model of a school gymnasium with wood parquet floor
 * and bleachers. The scene registers itself with [SportSceneRegistry]
 * when first loaded.
 */
object SchoolBasketballCourtScene : SportScene {

    /**
     * Compile-time constant, read in this object only by renderingConfig.scale. None of the
     * positions, yaws, bounds, orbital centers or keyframes below are computed from it, because
     * they are plain literals. Changing the scale therefore leaves every camera pose and physics
     * box at the same numbers. For example, doubling this to 0.24 still leaves the broadcast
     * preset at (0, 0.5, 2.0) and defaultPhysicsBounds at ±2.0 on x and ±3.0 on z.
     */
    private const val MODEL_SCALE = 0.12f
    /**
     * One height serves as the camera's lower limit in defaultPhysicsBounds, as the floor
     * offset, and as the lower limit of the shoot_area bounds. Keeping them on one constant keeps
     * the camera floor and the shadow plane level with each other. The shoot_area center
     * writes 0.066f as a literal, so it does not follow a change here. The other configurations
     * use 0.067450926f, which also does not follow a change.
     */
    private const val FLOOR_Y = 0.066f

    /**
     * Each SceneConfiguration repeats this value as a literal venueId rather than referring to it.
     * Renaming the id means changing every one of those strings as well.
     */
    override val id = "school_basketball_court"
    /**
     * Human-readable name, kept separate from the id, so changing it alters no key. The name
     * fields of the presets, configurations and animations are independent strings, so renaming
     * the venue here does not rename "Bleachers MOT", "Gymnasium Tour" or any other entry.
     */
    override val displayName = "School Gymnasium"
    /**
     * Free text only, since nothing in this object reads it. The bleachers it mentions match the
     * "bleachers" camera preset and the pose that full_court_mot, quick_drills and
     * expert_challenge reuse. If those views are removed, this wording no longer matches any view.
     */
    override val description = "Detailed school gymnasium with wood parquet floor and bleachers"
    /**
     * Held as a name string rather than a compiled resource reference, so the compiler does not
     * check that a resource called ic_school exists. Renaming that resource means editing this
     * string by hand.
     */
    override val iconResource = "ic_school"

    /**
     * Path of a binary glTF (.glb) file. Every mesh name in this object refers to meshes inside
     * this one file, which covers fixationMeshName and the whole court_only list. Those names
     * follow a generic Mesh.NNN pattern with nothing tied to the gym's layout. Pointing this path
     * at another model means checking each of those names again by hand.
     */
    override val modelAssetPath = "mot3d/school_basketball_court.glb"
    /**
     * Names one mesh of the model. It is not in court_only's hidden set, which hides Mesh.001
     * through Mesh.032, Mesh.035 through Mesh.040, Mesh.044 and plain Mesh. That set skips
     * Mesh.033, Mesh.034 and Mesh.041 through Mesh.043, so this mesh stays visible under both
     * visibility presets. Adding Mesh.041 to that set would hide it under Court Only. Renumbering
     * meshes when the model is exported again would make this string name a different mesh or
     * none.
     */
    override val fixationMeshName = "Mesh.041"

    /**
     * floorY shares FLOOR_Y with the physics floor. AO is off at this level. Three
     * configurations switch AO on in their own
     * renderingOverrides, while shoot_area passes no overrides at all.
     */
    override val renderingConfig = SceneRenderingConfig(
        scale = MODEL_SCALE,
        offset = Vec3(0f, 0f, 0f),
        rotation = Vec3(0f, 0f, 0f),
        reflectionsEnabled = true,
        shadowsEnabled = true,
        shadowIntensity = 0.35f,
        floorY = FLOOR_Y,
        aoEnabled = false
    )

    /**
     * Default physics bounds of the camera movement range.
     */
    override val defaultPhysicsBounds = PhysicsBounds(
        minX = -2.0f, maxX = 2.0f,    // Side to side
        minY = FLOOR_Y, maxY = 1.4f,   // Floor to ceiling
        minZ = -3.0f, maxZ = 3.0f      // Front to back
    )

    /**
     * Rotations are in radians. -PI/2, PI/2, PI and -0.75 * PI are quarter-turn and
     * three-eighth-turn yaws. The overhead pitch of -1.4707963 equals -(PI/2 - 0.1), which is
     * 0.1 rad short of straight down. The bleachers values (1.45, 0.34, 1.27 / 3.17 / -0.18) are
     * repeated as literals in the camera fields of full_court_mot, quick_drills and
     * expert_challenge. The shoot_area values are repeated in the shoot_area configuration.
     * Editing a preset does not update those copies.
     */
    override val cameraPresets = listOf(
        CameraPreset(
            id = "broadcast",
            name = "Broadcast",
            position = Vec3(0f, 0.5f, 2.0f),
            yaw = -PI.toFloat() / 2f,
            pitch = -0.20f,
            description = "Classic TV broadcast angle from sideline"
        ),
        CameraPreset(
            id = "bleachers",
            name = "Bleachers",
            position = Vec3(1.45f, 0.34f, 1.27f),
            yaw = 3.17f,
            pitch = -0.18f,
            description = "View from the bleachers"
        ),
        CameraPreset(
            id = "baseline",
            name = "Baseline",
            position = Vec3(0f, 0.4f, -2.5f),
            yaw = PI.toFloat() / 2f,
            pitch = -0.1f,
            description = "View from behind the basket"
        ),
        CameraPreset(
            id = "overhead",
            name = "Overhead",
            position = Vec3(0f, 1.4f, 0f),
            yaw = 0f,
            pitch = -1.4707963f,
            constraints = CameraConstraints.ROTATION_ONLY,
            description = "Bird's eye view of the court"
        ),
        CameraPreset(
            id = "court_level",
            name = "Court Level",
            position = Vec3(1.5f, 0.15f, 1.5f),
            yaw = -0.75f * PI.toFloat(),
            pitch = 0.05f,
            constraints = CameraConstraints.ABOVE_GROUND,
            description = "Low angle from court level"
        ),
        CameraPreset(
            id = "center_court",
            name = "Center Court",
            position = Vec3(1.8f, 0.5f, 0f),
            yaw = PI.toFloat(),
            pitch = -0.15f,
            description = "Centered view of the action"
        ),
        CameraPreset(
            id = "shoot_area",
            name = "Shoot Area",
            position = Vec3(0.24f, 0.42f, 0.45f),
            yaw = 1.57f,
            pitch = -0.32f,
            description = "Close view of the shooting area"
        )
    )

    /**
     * This must match one of the ids in cameraPresets. The broadcast view at position (0, 0.5, 2.0)
     * with yaw -PI/2 is the same pose the intro flythrough ends on and the attract loop
     * starts and ends on. With that match the camera does not jump when the intro hands over to
     * this default. Changing that preset's pose breaks the match unless the keyframes change too.
     */
    override val defaultCameraPresetId = "broadcast"

    // ──────────────────────────────────────────────────────────────────────
    // Scene Configurations — 4 MOT training presets
    // ──────────────────────────────────────────────────────────────────────

    override val sceneConfigurations = listOf(
        SceneConfiguration(
            id = "full_court_mot",
            name = "Bleachers MOT",
            description = "Training from an elevated bleachers viewpoint",
            venueId = "school_basketball_court",
            cameraPosition = Vec3(1.45f, 0.34f, 1.27f),
            cameraYaw = 3.17f,
            cameraPitch = -0.18f,
            cameraFov = 60f,
            physicsBounds = PhysicsBounds(
                minX = -0.48951042f, maxX = 1.0224795f,
                minY = 0.067450926f, maxY = 0.56527483f,
                minZ = 0.7774246f, maxZ = 1.7455617f
            ),
            gameConfig = GameConfig(
                targetCount = 3,
                designationDuration = 2.50f,
                trackingDuration = 6.00f,
                feedbackDuration = 2.00f,
                baseSpeed = 0.16f,
                repsPerSet = 5,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f,
                trackingCamera = CameraState(
                    position = Vec3(0.20109832f, 0.6796658f, -0.7376817f),
                    yaw = 1.5616032f, pitch = -0.6070922f, fov = 55f
                ),
                queryCamera = CameraState(
                    position = Vec3(0.21280375f, 0.9955223f, -0.49270996f),
                    yaw = 1.5885562f, pitch = -1.0237994f, fov = 55f
                )
            ),
            orbitalConfig = OrbitalConfig(
                baseSpeed = 0.19f,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f,
                cylinderHeight = 0.15f,
                cylinderRadius = 0.05f,
                layers = listOf(
                    OrbitalLayerConfig(objectCount = 8, direction = 1)
                ),
                center = Vec3(0.23686205f, 0.067450926f, 0.041700095f),
                targetCount = 3
            ),
            renderingOverrides = RenderingOverrides(
                shadowsEnabled = true,
                shadowSoftness = true,
                shadowIntensity = 1.0f,
                reflectionsEnabled = true,
                reflectionIntensity = 0.35f,
                aoEnabled = true,
                showSkybox = false
            ),
            isDefault = true
        ),
        SceneConfiguration(
            id = "shoot_area",
            name = "Shoot Area",
            description = "Training in the shooting zone",
            venueId = "school_basketball_court",
            cameraPosition = Vec3(0.24f, 0.42f, 0.45f),
            cameraYaw = 1.57f,
            cameraPitch = -0.32f,
            cameraFov = 60f,
            physicsBounds = PhysicsBounds(
                minX = -0.14898485f, maxX = 0.63068604f,
                minY = FLOOR_Y, maxY = 0.566f,
                minZ = 1.1283938f, maxZ = 1.9080647f
            ),
            gameConfig = GameConfig(
                targetCount = 3,
                designationDuration = 2.50f,
                trackingDuration = 6.00f,
                feedbackDuration = 2.00f,
                baseSpeed = 0.16f,
                repsPerSet = 20,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f
            ),
            orbitalConfig = OrbitalConfig(
                baseSpeed = 0.19f,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f,
                cylinderHeight = 0.12f,
                cylinderRadius = 0.04f,
                layers = listOf(
                    OrbitalLayerConfig(objectCount = 4, direction = 1, targetCount = 2),
                    OrbitalLayerConfig(
                        objectCount = 5,
                        gap = 0.13f,
                        direction = -1,
                        targetCount = 1
                    )
                ),
                center = Vec3(0.24f, 0.066f, 1.5f),
                targetCount = 2
            )
        ),
        SceneConfiguration(
            id = "quick_drills",
            name = "Quick Drills",
            description = "Short fast rounds with fewer targets",
            venueId = "school_basketball_court",
            cameraPosition = Vec3(1.45f, 0.34f, 1.27f),
            cameraYaw = 3.17f,
            cameraPitch = -0.18f,
            cameraFov = 60f,
            physicsBounds = PhysicsBounds(
                minX = -0.48951042f, maxX = 1.0224795f,
                minY = 0.067450926f, maxY = 0.56527483f,
                minZ = 0.7774246f, maxZ = 1.7455617f
            ),
            gameConfig = GameConfig(
                targetCount = 2,
                designationDuration = 2.00f,
                trackingDuration = 4.00f,
                feedbackDuration = 1.50f,
                baseSpeed = 0.21f,
                repsPerSet = 10,
                rampUpDuration = 0.50f,
                rampDownDuration = 0.50f,
                trackingCamera = CameraState(
                    position = Vec3(0.20109832f, 0.6796658f, -0.7376817f),
                    yaw = 1.5616032f, pitch = -0.6070922f, fov = 55f
                ),
                queryCamera = CameraState(
                    position = Vec3(0.21280375f, 0.9955223f, -0.49270996f),
                    yaw = 1.5885562f, pitch = -1.0237994f, fov = 55f
                )
            ),
            orbitalConfig = OrbitalConfig(
                baseSpeed = 0.24f,
                rampUpDuration = 0.50f,
                rampDownDuration = 0.50f,
                cylinderHeight = 0.15f,
                cylinderRadius = 0.05f,
                layers = listOf(
                    OrbitalLayerConfig(objectCount = 6, direction = 1)
                ),
                center = Vec3(0.23686205f, 0.067450926f, 0.041700095f),
                targetCount = 2
            ),
            renderingOverrides = RenderingOverrides(
                shadowsEnabled = true,
                shadowSoftness = true,
                shadowIntensity = 1.0f,
                reflectionsEnabled = true,
                reflectionIntensity = 0.35f,
                aoEnabled = true,
                showSkybox = false
            )
        ),
        SceneConfiguration(
            id = "expert_challenge",
            name = "Expert Challenge",
            description = "Maximum difficulty with 3 orbital layers",
            venueId = "school_basketball_court",
            cameraPosition = Vec3(1.45f, 0.34f, 1.27f),
            cameraYaw = 3.17f,
            cameraPitch = -0.18f,
            cameraFov = 60f,
            physicsBounds = PhysicsBounds(
                minX = -0.48951042f, maxX = 1.0224795f,
                minY = 0.067450926f, maxY = 0.56527483f,
                minZ = 0.7774246f, maxZ = 1.7455617f
            ),
            gameConfig = GameConfig(
                targetCount = 4,
                designationDuration = 2.50f,
                trackingDuration = 10.00f,
                feedbackDuration = 2.00f,
                baseSpeed = 0.19f,
                repsPerSet = 10,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f,
                trackingCamera = CameraState(
                    position = Vec3(0.20109832f, 0.6796658f, -0.7376817f),
                    yaw = 1.5616032f, pitch = -0.6070922f, fov = 55f
                ),
                queryCamera = CameraState(
                    position = Vec3(0.21280375f, 0.9955223f, -0.49270996f),
                    yaw = 1.5885562f, pitch = -1.0237994f, fov = 55f
                )
            ),
            orbitalConfig = OrbitalConfig(
                baseSpeed = 0.22f,
                rampUpDuration = 1.00f,
                rampDownDuration = 0.80f,
                cylinderHeight = 0.15f,
                cylinderRadius = 0.05f,
                layers = listOf(
                    OrbitalLayerConfig(objectCount = 4, direction = 1, targetCount = 2),
                    OrbitalLayerConfig(objectCount = 4, gap = 0.18f, direction = -1),
                    OrbitalLayerConfig(objectCount = 4, gap = 0.14f, direction = 1)
                ),
                center = Vec3(0.23686205f, 0.067450926f, 0.041700095f),
                targetCount = 1
            ),
            renderingOverrides = RenderingOverrides(
                shadowsEnabled = true,
                shadowSoftness = true,
                shadowIntensity = 1.0f,
                reflectionsEnabled = true,
                reflectionIntensity = 0.35f,
                aoEnabled = true,
                showSkybox = false
            )
        )
    )

    // ──────────────────────────────────────────────────────────────────────
    // Mesh visibility presets.
    //
    // "Full Building" = all meshes visible = empty hiddenMeshNames.
    // "Court Only" lists the meshes to hide.
    // ──────────────────────────────────────────────────────────────────────
    override val meshVisibilityPresets = mapOf(
        "full_building" to MeshVisibilityPreset(
            displayName = "Full Building",
            hiddenMeshNames = emptySet()
        ),
        "court_only" to MeshVisibilityPreset(
            displayName = "Court Only",
            hiddenMeshNames = setOf(
                "Mesh.001", "Mesh.002", "Mesh.003", "Mesh.004", "Mesh.005",
                "Mesh.012", "Mesh.006", "Mesh.007", "Mesh.035", "Mesh.036",
                "Mesh.044", "Mesh",
                "Mesh.029", "Mesh.021", "Mesh.022", "Mesh.023", "Mesh.026",
                "Mesh.032", "Mesh.039", "Mesh.038", "Mesh.040",
                "Mesh.008", "Mesh.009", "Mesh.010", "Mesh.011", "Mesh.013",
                "Mesh.014", "Mesh.015", "Mesh.016", "Mesh.017", "Mesh.018",
                "Mesh.019", "Mesh.020",
                "Mesh.027", "Mesh.028", "Mesh.030", "Mesh.031", "Mesh.024",
                "Mesh.025", "Mesh.037"
            )
        )
    )

    // ──────────────────────────────────────────────────────────────────────
    // Camera animations.
    // ──────────────────────────────────────────────────────────────────────
    override val animations = listOf(
        SceneAnimation(
            id = "intro_flythrough",
            name = "Gymnasium Tour",
            type = AnimationType.INTRO,
            duration = 4f,
            easing = EasingType.EASE_IN_OUT,
            keyframes = listOf(
                CameraKeyframe(time = 0.0f, position = Vec3(
                        0f,
                        0.6f,
                        -2.0f
                    ), yaw = PI.toFloat() / 2f, pitch = -0.15f),
                CameraKeyframe(time = 0.4f, position = Vec3(
                        1.5f,
                        0.5f,
                        0.0f
                    ), yaw = PI.toFloat(), pitch = -0.2f),
                CameraKeyframe(time = 0.7f, position = Vec3(0f, 0.5f, 2.0f), yaw = -PI.toFloat() / 2f, pitch = -0.15f),
                CameraKeyframe(time = 1.0f, position = Vec3(0f, 0.5f, 2.0f), yaw = -PI.toFloat() / 2f, pitch = -0.2f)
            )
        ),
        SceneAnimation(
            id = "attract_loop",
            name = "Attract Mode",
            type = AnimationType.LOOP,
            duration = 20f,
            loop = true,
            easing = EasingType.EASE_IN_OUT,
            keyframes = listOf(
                CameraKeyframe(time = 0.0f, position = Vec3(0f, 0.5f, 2.0f), yaw = -PI.toFloat() / 2f, pitch = -0.15f),
                CameraKeyframe(time = 0.25f, position = Vec3(1.5f, 0.5f, 0.0f), yaw = PI.toFloat(), pitch = -0.2f),
                CameraKeyframe(time = 0.5f, position = Vec3(
                        0f,
                        0.5f,
                        -2.0f
                    ), yaw = PI.toFloat() / 2f, pitch = -0.15f),
                CameraKeyframe(time = 0.75f, position = Vec3(
                        -1.5f,
                        0.5f,
                        0.0f
                    ), yaw = 0f, pitch = -0.2f),
                CameraKeyframe(time = 1.0f, position = Vec3(0f, 0.5f, 2.0f), yaw = -PI.toFloat() / 2f, pitch = -0.15f)
            )
        )
    )

    /**
     * A set, so order and repeats carry no meaning. It lists reflections and shadows, the two
     * features that renderingConfig switches on by default. It also lists HDRI and anaglyph, which
     * no property in this object configures directly.
     */
    override val capabilities = setOf(
        SceneCapability.SUPPORTS_REFLECTIONS,
        SceneCapability.SUPPORTS_SHADOWS,
        SceneCapability.SUPPORTS_HDRI,
        SceneCapability.SUPPORTS_ANAGLYPH
    )

    /**
     * Kotlin runs property initializers and init blocks in the order they appear, so this block
     * must stay after every property. Only then does the registry receive this object with all the
     * overrides above already holding their values. Moved higher, it would pass an object whose
     * later properties are still unset, and in Kotlin those read as null even when declared
     * non-null. The JVM initializes an object declaration once, on first access, so this block
     * runs once each time the class is loaded.
     */
    init {
        // Registration is a side effect of that first access, not of the declaration existing.
        // Until some code references SchoolBasketballCourtScene, this line has not run and the
        // scene has not been added by it. What register does with a second scene that carries the
        // same id depends on SportSceneRegistry.
        SportSceneRegistry.register(this)
    }
}
