/*
 * Builds a preset settings object for an activity type from fixed values. Evaluation types
 * short-circuit to an evaluation task keyed by the type's own id. Every other type is matched in
 * one when expression, and any type without a branch falls through to null. Each branch constructs
 * its own settings subclass, always with user scope, sandbox purpose, the station platform, no
 * leaderboard and no versus mode, and fills the rest with constants and bundled assets. The
 * caller-supplied id is copied into every non-evaluation result, and the language flag affects
 * nothing but the selected display titles.
 */
package com.dalvirel.activityframework.util

import com.dalvirel.baseframework.constant.ActivitySettingsPurpose
import com.dalvirel.baseframework.constant.ActivitySettingsScope
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.Platform
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDepthPerception
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEvaluationTask
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsKeepAway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsMOT3D
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsNearFarShift
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsResponseInhibition
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsShapeCancellation
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialMemory
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialSequence
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalLayerConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Returns the default sandbox settings for the given [ActivityType], using the provided [id]
 * and Chinese titles when [isChinese] is set. Evaluation types get evaluation task settings;
 * types without defaults return null.
 */
fun getDefaultActivitySettings(
    type: ActivityType,
    id: Long? = null,
    isChinese: Boolean = false
): ActivitySettings? {

    // Checked before anything else, so evaluation types never reach the when below; the id and
    // isChinese arguments are ignored on this path, and the result carries the type's own id
    // instead.
    if (type.isForEvaluation) {
        return ActivitySettingsEvaluationTask(type.id)
    }

    // Every title is resolved up front even though each call uses at most one of them, which costs
    // only a string selection per line; the flag simply picks between the two literals for each
    // activity.
    val keepAwayTitle = if (isChinese) "多目标" else "Keep Away"
    val recognitionSpeedTitle = if (isChinese) "感知范围" else "Recognition Speed"
    val choiceReactionTitle = if (isChinese) "决策" else "Choice Reaction"
    val splitAttentionTitle = if (isChinese) "注意力分配" else "Split Attention"
    val eyeHandCoordinationTitle = if (isChinese) "手眼协调" else "Eye-Hand Coordination"
    val dynamicVisionTitle = if (isChinese) "动态视觉" else "Dynamic Vision"
    val responseInhibitionTitle = if (isChinese) "反应抑制" else "Response Inhibition"
    val spatialSequenceTitle = if (isChinese) "空间序列" else "Spatial Sequence"
    val spatialMemoryTitle = if (isChinese) "空间记忆" else "Spatial Memory"
    val depthPerceptionTitle = if (isChinese) "深度感知" else "Depth Perception"
    val nearFarShiftTitle = if (isChinese) "远近切换" else "Near Far Shift"
    val shapeCancellationTitle = if (isChinese) "形状消除" else "Shape Cancellation"
    val copyAndTraceTitle = if (isChinese) "临摹" else "Copy and Trace"
    val visualSearchTitle = if (isChinese) "视觉搜索" else "Visual Search"
    val dynamicBalanceTitle = if (isChinese) "动态平衡" else "Dynamic Balance"
    val posturalSwayTitle = if (isChinese) "体态摇晃" else "Postural Sway"

    // The when is an expression, so each branch's constructor call or block is the returned value;
    // the else arm yields null for types with no branch here, so callers must handle a null
    // result.
    return when (type) {
        // speedMin and speedMax bound a range of 200 to 400; by default there are three normal
        // objects and no flashing objects or predators, and startingLevel begins at 1 while
        // advanceLevel is 0.
        ActivityType.KEEP_AWAY -> ActivitySettingsKeepAway(
            id = id,
            name = keepAwayTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            gameMode = 0,
            startingLevel = 1,
            advanceLevel = 0,
            sessionDuration = 10_000,
            speedMin = 200,
            speedMax = 400,
            normal = 3,
            flashing = 0,
            predators = 0
        )

        // Only game mode, difficulty and a black background are set beyond the shared fields; any
        // further constructor parameters of this settings class take their declared defaults.
        ActivityType.RECOGNITION_SPEED -> ActivitySettingsRecognitionSpeed(
            id = id,
            name = recognitionSpeedTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            gameMode = 0,
            difficulty = 0,
            background = Asset.bundled("bg_black.png", 100, 100)
        )

        // The four quadrant weights are equal and sum to 100 (25 x 4); the go and no-go assets are
        // each wrapped in a single-element list because those fields are list-typed.
        ActivityType.CHOICE_REACTION -> ActivitySettingsChoiceReaction(
            id = id,
            name = choiceReactionTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("bg_black.png", 100, 100),
            concurrent = 1,
            peripheralDistributionInside = 50,
            quadrantDistributions = listOf(25, 25, 25, 25),
            distractor = 0,
            prevalenceGo = 67,
            targetDuration = 600,
            totalTargets = 60,
            targetGos = listOf(Asset.bundled("target_green.png", 100, 100)),
            targetNoGos = listOf(Asset.bundled("target_red.png", 100, 100))
        )

        // The three peripheral distributions are 33, 33 and 34, which sum to 100 with the extra
        // point on the outside band; targetSizeDynamics lists 75, 100 and 125, centred on the base
        // targetSize of 100. Named arguments let scope come before name here without changing
        // anything.
        ActivityType.SPLIT_ATTENTION -> ActivitySettingsSplitAttention(
            id = id,
            scope = ActivitySettingsScope.USER.code,
            name = splitAttentionTitle,
            platform = Platform.STATION.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("bg_black.png", 100, 100),
            sizeType = 1,
            concurrent = 1,
            peripheralDistributionInside = 33,
            peripheralDistributionMid = 33,
            peripheralDistributionOutside = 34,
            prevalenceGo = 50,
            quadrantDistributions = listOf(25, 25, 25, 25),
            targetSizeDynamics = listOf(75, 100, 125),
            targetSize = 100,
            taskDuration = 1000,
            targetDuration = 2000,
            totalTargets = 20,
            delayBetweenTasks = 200,
            targetGos = listOf(Asset.bundled("target_vats_red_square.png", 100, 100)),
            taskGos = listOf(Asset.bundled("target_green.png", 100, 100)),
            taskNoGos = listOf(Asset.bundled("target_red.png", 100, 100))
        )

        // Reuses the choice-reaction layout values (one concurrent target, inside distribution 50,
        // equal quadrants) but supplies only a go asset and a session duration instead of a target
        // count.
        ActivityType.EYE_HAND_COORDINATION -> ActivitySettingsEyeHandCoordination(
            id = id,
            name = eyeHandCoordinationTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("bg_black.png", 100, 100),
            concurrent = 1,
            peripheralDistributionInside = 50,
            quadrantDistributions = listOf(25, 25, 25, 25),
            sessionDuration = 30_000,
            targetGos = listOf(Asset.bundled("target_green.png", 100, 100))
        )

        // Uses a white background, unlike the black one in several other branches, and sets
        // difficulty and game mode to 1 while mode stays 0.
        ActivityType.DYNAMIC_VISION -> ActivitySettingsDynamicVision(
            id = id,
            name = dynamicVisionTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("bg_white.png", 100, 100),
            difficulty = 1,
            gameMode = 1,
            mode = 0,
            size = 100
        )

        // Sets both a session duration and a target count, with a fixed delay between targets; the
        // go and no-go assets are the same green and red pair used by choice reaction.
        ActivityType.RESPONSE_INHIBITION -> ActivitySettingsResponseInhibition(
            id = id,
            name = responseInhibitionTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            mode = 0,
            sessionDuration = 30000,
            distractor = 0,
            prevalenceGo = 67,
            targetDuration = 1000,
            totalTargets = 20,
            delayBetweenTargets = 1000,
            background = Asset.bundled("bg_black.png", 100, 100),
            targetGos = listOf(Asset.bundled("target_green.png", 100, 100)),
            targetNoGos = listOf(Asset.bundled("target_red.png", 100, 100))
        )

        // Differs from the spatial-memory branch below only by the maintain and reverse fields,
        // both 0 here; every shared field has the same value in both.
        ActivityType.SPATIAL_SEQUENCE -> ActivitySettingsSpatialSequence(
            id = id,
            name = spatialSequenceTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            totalTrials = 1,
            advanceLevel = 0,
            maintain = 0,
            reverse = 0,
            targetDuration = 1000,
            totalTargets = 10,
            targetGos = listOf(Asset.bundled("target_green.png", 100, 100)),
            background = Asset.bundled("bg_black.png", 100, 100)
        )

        // Same values as the spatial-sequence branch without maintain and reverse, so keep the two
        // in step when changing a shared value.
        ActivityType.SPATIAL_MEMORY -> ActivitySettingsSpatialMemory(
            id = id,
            name = spatialMemoryTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            totalTrials = 1,
            advanceLevel = 0,
            targetDuration = 1000,
            totalTargets = 10,
            targetGos = listOf(Asset.bundled("target_green.png", 100, 100)),
            background = Asset.bundled("bg_black.png", 100, 100)
        )

        // Carries no background or target assets; only the game mode and color are set, both 0.
        ActivityType.DEPTH_PERCEPTION -> ActivitySettingsDepthPerception(
            id = id,
            name = depthPerceptionTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            gameMode = 0,
            color = 0
        )

        // Both size ranges start at 20: the far range spans 20 to 24 and the near range 20 to 60,
        // so near targets can reach three times the far minimum while far targets vary by only 4.
        ActivityType.NEAR_FAR_SHIFT -> ActivitySettingsNearFarShift(
            id = id,
            name = nearFarShiftTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            gameMode = 0,
            contrast = 100,
            sizeFarMin = 20,
            sizeFarMax = 24,
            sessionDuration = 30_000,
            sizeNearMin = 20,
            sizeNearMax = 60
        )

        // Sets 36 targets and 280 distractors over 10 trials, with a bell image as the go asset
        // and an airplane image as the no-go asset on a white background.
        ActivityType.SHAPE_CANCELLATION -> ActivitySettingsShapeCancellation(
            id = id,
            name = shapeCancellationTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            feedback = 0,
            totalTrials = 10,
            intermittence = 0,
            totalTargets = 36,
            totalDistractors = 280,
            background = Asset.bundled("bg_white.png", 100, 100),
            targetGos = listOf(Asset.bundled("target_sc_bell.png", 100, 100)),
            targetNoGos = listOf(Asset.bundled("target_sc_airplane.png", 100, 100))
        )

        // Runs three trials with mode and formType both 1, form opacity 50, form size 100, stroke
        // width 5, threshold 1 and feedback 0.
        ActivityType.COPY_AND_TRACE -> ActivitySettingsCopyAndTrace(
            id = id,
            name = copyAndTraceTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            mode = 1,
            background = Asset.bundled("bg_white.png", 100, 100),
            totalTrials = 3,
            formType = 1,
            formOpacity = 50,
            formSize = 100,
            strokeWidth = 5,
            threshold = 1,
            feedback = 0
        )

        // Provides two asset sets: the plain go and no-go lists use blue shapes and the Right
        // lists use red ones, each pairing a triangle as go with a square as no-go.
        ActivityType.VISUAL_SEARCH -> ActivitySettingsVisualSearch(
            id = id,
            name = visualSearchTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("bg_black.png", 100, 100),
            gameMode = 0,
            totalTargets = 20,
            intermittence = 0,
            totalTrials = 20,
            peripheralDistributionInside = 50,
            targetGos = listOf(Asset.bundled("target_vats_blue_triangle.png", 100, 100)),
            targetNoGos = listOf(Asset.bundled("target_vats_blue_square.png", 100, 100)),
            targetGosRight = listOf(Asset.bundled("target_vats_red_triangle.png", 100, 100)),
            targetNoGosRight = listOf(Asset.bundled("target_vats_red_square.png", 100, 100))
        )

        // Shares background, mode, feedback, duration, filter, form and export values with the
        // postural-sway branch; only the pointer speeds differ, 0.6 on X and 1.0 on Y.
        ActivityType.DYNAMIC_BALANCE -> ActivitySettingsDynamicBalance(
            id = id,
            name = dynamicBalanceTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("", 50, 50),
            mode = 1,
            feedback = 1,
            sessionDuration = 20_000,
            filterType = 2,
            filterValue = 10,
            pointerSpeedX = 0.6f,
            pointerSpeedY = 1.0f,
            formType = 1,
            includeCountdownInExport = 1
        )

        // Same shared values as dynamic balance, but scales both axes with an equal multiplier of
        // 4.0 instead of separate pointer speeds.
        ActivityType.POSTURAL_SWAY -> ActivitySettingsPosturalSway(
            id = id,
            name = posturalSwayTitle,
            scope = ActivitySettingsScope.USER.code,
            purpose = ActivitySettingsPurpose.SANDBOX.code,
            platform = Platform.STATION.code,
            hasLeaderboard = false,
            versusMode = false,
            background = Asset.bundled("", 50, 50),
            mode = 1,
            feedback = 1,
            sessionDuration = 20_000,
            filterType = 2,
            filterValue = 10,
            multiplierX = 4.0f,
            multiplierY = 4.0f,
            formType = 1,
            includeCountdownInExport = 1
        )

        // This branch is a block: three nested configs are built as locals, and the final
        // ActivitySettingsMOT3D expression is the block's value, which the when returns.
        ActivityType.MOT_3D -> {
            // One orbital layer of four objects moving in direction 1 with a single target, and
            // reversals enabled at an interval of 3.0 with 0.30 jitter; the ramp-up and ramp-down
            // durations (1.0 and 0.8) match those in the game config below.
            val devOrbitalConfig = OrbitalConfig(
                baseSpeed = 0.19f,
                rampUpDuration = 1.0f,
                rampDownDuration = 0.8f,
                cylinderHeight = 0.15f,
                cylinderRadius = 0.05f,
                enableReversals = true,
                reversalInterval = 3.0f,
                reversalJitter = 0.30f,
                layers = listOf(
                    OrbitalLayerConfig(
                        objectCount = 4,
                        speed = 0.03012712f,
                        direction = 1,
                        targetCount = 1
                    )
                ),
                targetCount = 3,
            )

            // The tracking and query cameras are built from identical values, so both views start
            // at the same position, yaw, pitch and field of view of 60; they are separate objects,
            // so changing one view means editing only its own CameraState.
            val devGameConfig = GameConfig(
                targetCount = 2,
                designationDuration = 2.5f,
                trackingDuration = 8.0f,
                feedbackDuration = 3.0f,
                baseSpeed = 0.16f,
                repsPerSet = 10,
                rampUpDuration = 1.0f,
                rampDownDuration = 0.8f,
                trackingCamera = CameraState(
                    position = Vec3(0.2313841f, 0.40690643f, 0.43013668f),
                    yaw = 1.5706002f,
                    pitch = -0.3289612f,
                    fov = 60.0f
                ),
                queryCamera = CameraState(
                    position = Vec3(0.2313841f, 0.40690643f, 0.43013668f),
                    yaw = 1.5706002f,
                    pitch = -0.3289612f,
                    fov = 60.0f
                )
            )

            // Each axis has its min below its max: the box spans about 1.512 on X (1.0225 minus
            // -0.4895), about 0.498 on Y (0.5653 minus 0.0675) and about 0.968 on Z (1.7456 minus
            // 0.7774).
            val devPhysicsBounds = PhysicsBounds(
                minX = -0.48951042f,
                maxX = 1.0224795f,
                minY = 0.067450926f,
                maxY = 0.56527483f,
                minZ = 0.7774246f,
                maxZ = 1.7455617f
            )

            // The name is a fixed English literal, so unlike the other sixteen branches it ignores
            // isChinese; sport and venueId are plain strings, and showEditor is false.
            ActivitySettingsMOT3D(
                id = id,
                name = "Basketball Top - 1 Target",
                scope = ActivitySettingsScope.USER.code,
                purpose = ActivitySettingsPurpose.SANDBOX.code,
                platform = Platform.STATION.code,
                hasLeaderboard = false,
                versusMode = false,
                sport = "basketball",
                venueId = "school_basketball_court",
                showEditor = false,
                orbitalConfig = devOrbitalConfig,
                gameConfig = devGameConfig,
                physicsBounds = devPhysicsBounds,
                ipd = 0.2f,
            )

        }

        else -> null
    }
}
