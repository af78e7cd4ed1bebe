/*
 * Null-safe accessors that read per-activity fields from the concrete ActivitySettings subtypes.
 * Each property smart-casts the receiver in a when and returns a fallback for null or for subtypes
 * without that field: a bundled white image for the background, an empty list for asset and
 * quadrant lists, and 25 for peripheral distributions. targets joins all six asset lists into one.
 * The CacheItem properties forward to the cached entity.
 */
package com.dalvirel.activityframework.extension

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsResponseInhibition
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsShapeCancellation
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialMemory
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialSequence
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import com.dalvirel.baseframework.model.activitysettings.activityType
import com.dalvirel.baseframework.smartsync.core.CacheItem

/**
 * Covers thirteen subtypes, and each returns its own background when it is non-null.
 */
val ActivitySettings?.backgroundAssetOrDefault: Asset
    get() {
        val default = Asset.bundled("src/commonMain/composeResources/drawable/bg_white.png")
        // A subtype left out of this when falls to else and always gets the default, even if it
        // has a background of its own.
        return when (this) {
            is ActivitySettingsEyeHandCoordination -> {
                background ?: default
            }
            is ActivitySettingsChoiceReaction -> {
                background ?: default
            }
            is ActivitySettingsResponseInhibition -> {
                background ?: default
            }
            is ActivitySettingsVisualSearch -> {
                background ?: default
            }
            is ActivitySettingsDynamicVision -> {
                background ?: default
            }
            is ActivitySettingsRecognitionSpeed -> {
                background ?: default
            }
            is ActivitySettingsShapeCancellation -> {
                background ?: default
            }
            is ActivitySettingsCopyAndTrace -> {
                background ?: default
            }
            is ActivitySettingsSpatialMemory -> {
                background ?: default
            }
            is ActivitySettingsSpatialSequence -> {
                background ?: default
            }
            is ActivitySettingsPosturalSway -> {
                background ?: default
            }
            is ActivitySettingsSplitAttention -> {
                background ?: default
            }
            is ActivitySettingsDynamicBalance -> {
                background ?: default
            }
            else -> {
                default
            }
        }
    }

/**
 * Eight subtypes have go targets, while DynamicVision, RecognitionSpeed, CopyAndTrace,
 * PosturalSway, DynamicBalance, other types and null give an empty list.
 */
val ActivitySettings?.targetsGo: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsEyeHandCoordination -> {
                targetGos
            }
            is ActivitySettingsChoiceReaction -> {
                targetGos
            }
            is ActivitySettingsResponseInhibition -> {
                targetGos
            }
            is ActivitySettingsVisualSearch -> {
                targetGos
            }
            is ActivitySettingsShapeCancellation -> {
                targetGos
            }
            is ActivitySettingsSpatialMemory -> {
                targetGos
            }
            is ActivitySettingsSpatialSequence -> {
                targetGos
            }
            is ActivitySettingsSplitAttention -> {
                targetGos
            }
            else -> {
                emptyList()
            }
        }
    }

/**
 * Only four subtypes carry no-go targets, so the others give an empty list.
 */
val ActivitySettings?.targetsNoGo: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsChoiceReaction -> {
                targetNoGos
            }
            is ActivitySettingsResponseInhibition -> {
                targetNoGos
            }
            is ActivitySettingsShapeCancellation -> {
                targetNoGos
            }
            is ActivitySettingsVisualSearch -> {
                targetNoGos
            }
            else -> {
                emptyList()
            }
        }
    }

/**
 * Only VisualSearch has right-side lists, and it pairs with targetsNoGoRight.
 */
val ActivitySettings?.targetsGoRight: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsVisualSearch -> {
                targetGosRight
            }
            else -> {
                emptyList()
            }
        }
    }

val ActivitySettings?.targetsNoGoRight: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsVisualSearch -> {
                targetNoGosRight
            }
            else -> {
                emptyList()
            }
        }
    }

/**
 * Task lists exist only on SplitAttention, and the other types give an empty list.
 */
val ActivitySettings?.tasksGo: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                taskGos
            }
            else -> {
                emptyList()
            }
        }
    }

val ActivitySettings?.tasksNoGo: List<Asset>
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                taskNoGos
            }
            else -> {
                emptyList()
            }
        }
    }

/**
 * The order is go, no-go, go-right, no-go-right, task go, task no-go, and duplicates are kept; a
 * VisualSearch with 2 go, 1 no-go and 1 go-right target yields 4 assets.
 */
val ActivitySettings?.targets: List<Asset>
    get() {
        return targetsGo + targetsNoGo + targetsGoRight + targetsNoGoRight + tasksGo + tasksNoGo
    }

/**
 * Only three subtypes carry quadrant data; callers get an empty list otherwise and must handle it.
 */
val ActivitySettings?.quadrantsDistribution: List<Int>
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                quadrantDistributions
            }

            is ActivitySettingsChoiceReaction -> {
                quadrantDistributions
            }

            is ActivitySettingsEyeHandCoordination -> {
                quadrantDistributions
            }

            else -> {
                emptyList()
            }
        }
    }

/**
 * Inside each branch the smart-cast subtype's member property wins over this extension, so the
 * call reads the field and does not recurse; unlisted types give 25.
 */
val ActivitySettings?.peripheralDistributionInside: Int
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                peripheralDistributionInside
            }
            is ActivitySettingsChoiceReaction -> {
                peripheralDistributionInside
            }
            is ActivitySettingsEyeHandCoordination -> {
                peripheralDistributionInside
            }
            is ActivitySettingsVisualSearch -> {
                peripheralDistributionInside
            }
            else -> {
                25
            }
        }
    }

/**
 * Only SplitAttention supplies this; for other types inside, mid and outside can each fall back to
 * 25.
 */
val ActivitySettings?.peripheralDistributionMid: Int
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                peripheralDistributionMid
            }
            else -> {
                25
            }
        }
    }

val ActivitySettings?.peripheralDistributionOutside: Int
    get() {
        return when (this) {
            is ActivitySettingsSplitAttention -> {
                peripheralDistributionOutside
            }
            else -> {
                25
            }
        }
    }

/**
 * A null item is allowed and passes a null entity to activityType.
 */
val CacheItem<ActivitySettings>?.activityType: ActivityType
    get() {
        return this?.entity.activityType
    }

/**
 * Unlike activityType, this needs a non-null item and passes the entity's nullable flag through
 * unchanged.
 */
val CacheItem<ActivitySettings>.versusMode: Boolean?
    get() {
        return entity.versusMode
    }

val CacheItem<ActivitySettings>.hasLeaderboard: Boolean?
    get() {
        return entity.hasLeaderboard
    }

val CacheItem<ActivitySettings>.scope: String?
    get() {
        return entity.scope
    }
