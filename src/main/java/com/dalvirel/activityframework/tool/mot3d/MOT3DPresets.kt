/*
 * Supplies six fixed MOT3D settings, three basketball and three bouncing-ball presets, as a Flow
 * that emits one list of local cache items. Each preset is an ActivitySettingsMOT3D built from
 * literal values when the object initializes, allPresets fixes their order, and all wraps each one
 * in CacheItem.Local. The basketball presets share the sport, the venue school_basketball_court
 * and an ipd of 0.2. The bouncing presets share bouncing_room and an ipd of 0.012, and pass only
 * six positional GameConfig arguments, so the omitted parameters, including both camera states,
 * take what GameConfig supplies.
 */
package com.dalvirel.activityframework.tool.mot3d

import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsMOT3D
import com.dalvirel.baseframework.model.mot3d.BouncingBallsConfigDto
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalLayerConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import com.dalvirel.baseframework.smartsync.core.CacheItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Predefined MOT3D ActivitySettings presets.
 */
object MOT3DPresets {

    /**
     * Basketball High Post Easy - one orbital layer
     */
    private val basketballEasy = ActivitySettingsMOT3D(
        name = "Basketball - High Post - Easy",
        sport = "basketball",
        venueId = "school_basketball_court",
        orbitalConfig = OrbitalConfig(
            0.19f, 1.0f, 0.8f, 0.15f, 0.05f, true, 3.0f, 0.3f,
            listOf(
                OrbitalLayerConfig(
                    objectCount = 3,
                    cylinderRadius = 0.03012712f,
                    direction = -1,
                    targetCount = 1
                )
            ),
            targetCount = 3
        ),
        gameConfig = GameConfig(
            1, 2.5f, 9.963636f, 3.0f, 0.16f, 10, 1.0f, 0.8f,
            CameraState(Vec3(0.43936172f, 0.24282293f, 1.0589783f), 2.041777f, -0.22996128f, 60.0f),
            CameraState(Vec3(0.2313841f, 0.40690643f, 0.43013668f), 1.5706002f, -0.3289612f, 60.0f)
        ),
        physicsBounds = PhysicsBounds(-0.48951042f, 1.0224795f, 0.067450926f, 0.56527483f, 0.7774246f, 1.7455617f),
        ipd = 0.2f
    )

    /**
     * Basketball High Post Medium - two orbital layers
     */
    private val basketballMedium = ActivitySettingsMOT3D(
        name = "Basketball - High Post - Medium",
        sport = "basketball",
        venueId = "school_basketball_court",
        orbitalConfig = OrbitalConfig(
            0.19f, 1.0f, 0.8f, 0.15f, 0.05f, true, 3.0f, 0.3f,
            listOf(
                OrbitalLayerConfig(
                    objectCount = 3,
                    cylinderRadius = 0.03012712f,
                    direction = 1,
                    targetCount = 0
                ),
                OrbitalLayerConfig(
                    objectCount = 3,
                    cylinderRadius = 0.03012712f,
                    direction = -1,
                    targetCount = 1
                )
            ),
            targetCount = 3
        ),
        gameConfig = GameConfig(
            1, 2.5f, 9.963636f, 3.0f, 0.16f, 10, 1.0f, 0.8f,
            CameraState(Vec3(0.49237952f, 0.27017573f, 0.95485854f), 2.041777f, -0.22996128f, 60.0f),
            CameraState(Vec3(0.2313841f, 0.40690643f, 0.43013668f), 1.5706002f, -0.3289612f, 60.0f)
        ),
        physicsBounds = PhysicsBounds(-0.48951042f, 1.0224795f, 0.067450926f, 0.56527483f, 0.7774246f, 1.7455617f),
        ipd = 0.2f
    )

    /**
     * Basketball High Post Hard - two orbital layers, level 2
     */
    private val basketballHard = ActivitySettingsMOT3D(
        name = "Basketball - High Post - Hard",
        sport = "basketball",
        venueId = "school_basketball_court",
        orbitalConfig = OrbitalConfig(
            0.19f, 1.0f, 0.8f, 0.15f, 0.05f, true, 3.0f, 0.3f,
            listOf(
                OrbitalLayerConfig(
                    objectCount = 3,
                    cylinderRadius = 0.03012712f,
                    direction = 1,
                    targetCount = 1
                ),
                OrbitalLayerConfig(
                    objectCount = 3,
                    cylinderRadius = 0.03012712f,
                    direction = -1,
                    targetCount = 1
                )
            ),
            targetCount = 3
        ),
        gameConfig = GameConfig(
            2, 2.5f, 9.963636f, 3.0f, 0.16f, 10, 1.0f, 0.8f,
            CameraState(Vec3(0.43936172f, 0.24282293f, 1.0589783f), 2.041777f, -0.22996128f, 60.0f),
            CameraState(Vec3(0.2313841f, 0.40690643f, 0.43013668f), 1.5706002f, -0.3289612f, 60.0f)
        ),
        physicsBounds = PhysicsBounds(-0.48951042f, 1.0224795f, 0.067450926f, 0.56527483f, 0.7774246f, 1.7455617f),
        ipd = 0.2f
    )

    /**
     * Bouncing Balls Easy
     */
    private val bouncingBallsEasy = ActivitySettingsMOT3D(
        name = "Bouncing Balls - Easy",
        sport = "bouncing_balls",
        venueId = "bouncing_room",
        gameConfig = GameConfig(4, 2.5f, 8.0f, 3.0f, 0.5f, 10),
        bouncingBallsConfig = BouncingBallsConfigDto(8, 0.06f, 0.5f, 0.0f, 1.0f, 0.8f, 4),
        ipd = 0.012f
    )

    /**
     * Bouncing Balls Medium
     */
    private val bouncingBallsMedium = ActivitySettingsMOT3D(
        name = "Bouncing Balls - Medium",
        sport = "bouncing_balls",
        venueId = "bouncing_room",
        gameConfig = GameConfig(4, 2.5f, 8.0f, 3.0f, 1.0f, 10),
        bouncingBallsConfig = BouncingBallsConfigDto(8, 0.06f, 1.0f, 0.0f, 1.0f, 0.8f, 4),
        ipd = 0.012f
    )

    /**
     * Bouncing Balls Hard
     */
    private val bouncingBallsHard = ActivitySettingsMOT3D(
        name = "Bouncing Balls - Hard",
        sport = "bouncing_balls",
        venueId = "bouncing_room",
        gameConfig = GameConfig(4, 2.5f, 8.0f, 3.0f, 1.5f, 10),
        bouncingBallsConfig = BouncingBallsConfigDto(8, 0.06f, 1.5f, 0.0f, 0.8f, 0.6f, 4),
        ipd = 0.012f
    )

    /**
     * Collectors receive the presets in this order. The basketball presets share bounds and
     * orbital settings. Medium puts a layer with direction 1 and targetCount 0 ahead of
     * the Easy layer and moves the first camera. Hard sets that layer's targetCount to 1, sets
     * the first GameConfig value to 2 and keeps Easy's cameras. The bouncing presets pass no
     * orbital config or physicsBounds. From Easy to Hard, the fifth GameConfig value and the third
     * BouncingBallsConfigDto value rise together: 0.5, 1.0, 1.5. Hard also lowers the next two
     * BouncingBallsConfigDto values from 1.0 and 0.8 to 0.8 and 0.6.
     */
    private val allPresets = listOf(
        basketballEasy,
        basketballMedium,
        basketballHard,
        bouncingBallsEasy,
        bouncingBallsMedium,
        bouncingBallsHard
    )
    
    /**
     * flowOf emits this one list and then completes, so each collector gets all six items in a
     * single emission and no later updates. The mapping runs once, when the object initializes, so
     * every collection reuses the same CacheItem instances. Per-layer targetCount sums are 1, 1
     * and 2 for basketball Easy, Medium and Hard, while the top-level targetCount stays 3 for all
     * three. Elements are typed as ActivitySettings, so callers that need MOT3D fields must check
     * or cast each item.
     */
    val all: Flow<List<CacheItem<ActivitySettings>>> = flowOf(
        allPresets.map {
            // Makes one CacheItem.Local per preset and keeps the allPresets order, so index 0 is
            // the basketball Easy preset and index 5 is the bouncing balls Hard preset. A preset
            // missing from allPresets is never emitted, even though its property is still built.
            CacheItem.Local(it)
        }
    )
}
