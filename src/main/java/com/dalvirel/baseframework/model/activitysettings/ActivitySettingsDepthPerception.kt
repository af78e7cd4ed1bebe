/*
 * Holds and validates the serializable settings for the Depth Perception activity, mapping
 * snake_case JSON keys onto the shared ActivitySettings properties and stamping both timestamps
 * with the current time by default. Its only activity-specific options are two integer choices,
 * and validate checks both of them against a 0..1 range.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.exception.InvalidActivitySettingField
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.util.getNowFormatted
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Depth Perception activity settings.
 */
@Serializable
@SerialName("DepthPerception")
data class ActivitySettingsDepthPerception(
    override var id: Long? = null,

    @SerialName("activity")
    override val activityId: Int = ActivityType.DEPTH_PERCEPTION.id,

    override val name: String,

    @Contextual
    override var user: DeferredId = DeferredId.None,

    override var scope: String? = null,

    override val purpose: String? = null,

    override val platform: String? = null,

    @SerialName("inserted_at")
    override val insertedAt: String? = getNowFormatted(),

    @SerialName("updated_at")
    override val updatedAt: String? = getNowFormatted(),

    override var organization: Long? = null,

    @SerialName("has_leaderboard")
    override var hasLeaderboard: Boolean? = null,

    @SerialName("versus_mode")
    override var versusMode: Boolean? = null,

    // Depth Perception specific settings
    val gameMode: Int = 0,
    val color: Int = 0,
) : ActivitySettings() {

    /**
     * This activity has no assets, so the getter always yields an empty list.
     */
    override val assets: List<Asset> get() = emptyList()

    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first keeps errors from an earlier validate call out of this result.
        validationErrors.clear()

        // Each option accepts only 0 or 1; for example, a gameMode of 2 fails the range check and
        // is passed on with its value and message.
        validateField("gameMode", gameMode in 0..1, gameMode, "must range from 0 to 1")
        validateField("color", color in 0..1, color, "must range from 0 to 1")

        reportValidationErrors()
        // This is the inherited list itself, so the next validate call clears what a caller still
        // holds.
        return validationErrors
    }
}
