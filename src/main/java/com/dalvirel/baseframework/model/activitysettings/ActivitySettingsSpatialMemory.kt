/*
 * Holds the settings for a spatial memory activity, serialized under the name "SpatialMemory" with
 * snake_case keys for some fields. Its validate method runs a fixed rule for each game parameter
 * and then hands off to the base class's reporting. The assets property gathers the background and
 * target assets into one list.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.exception.InvalidActivitySettingField
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.plus
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.util.getNowFormatted
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults do not pass validation. totalTrials, targetDuration and totalTargets default to 0,
 * background defaults to null and targetGos to an empty list, so each of these fails validate
 * until a caller sets it.
 */
@Serializable
@SerialName("SpatialMemory")
data class ActivitySettingsSpatialMemory(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.SPATIAL_MEMORY.id,
    override val name: String,
    @Contextual override var user: DeferredId = DeferredId.None,
    override var scope: String? = null,
    override val purpose: String? = null,
    override val platform: String? = null,
    @SerialName("inserted_at") override val insertedAt: String? = getNowFormatted(),
    @SerialName("updated_at") override val updatedAt: String? = getNowFormatted(),
    override var organization: Long? = null,
    @SerialName("has_leaderboard") override var hasLeaderboard: Boolean? = null,
    @SerialName("versus_mode") override var versusMode: Boolean? = null,
    val background: Asset? = null,
    val totalTrials: Int = 0,
    val advanceLevel: Int = 0,
    val targetDuration: Int = 0,
    val totalTargets: Int = 0,
    val targetGos: List<Asset> = emptyList()
) : ActivitySettings() {
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first keeps errors from an earlier call out of this result.
        this.validationErrors.clear()

        this.validateField(
            "background", this.background != null, this.background,
            "must not be null"
        )

        // Ranges are inclusive, so 200 and 5000 pass while 199 and 5001 fail.
        this.validateField(
            "targetDuration",
            this.targetDuration in 200..5000, this.targetDuration,
            "must range from 200 to 5000"
        )

        this.validateField(
            "totalTargets",
            this.totalTargets in 2..15, this.totalTargets,
            "must range from 2 to 15"
        )

        this.validateField(
            "totalTrials",
            this.totalTrials in 1..20, this.totalTrials,
            "must range from 1 to 20"
        )

        // Only the values 0 and 1 pass this check.
        this.validateField(
            "advanceLevel",
            this.advanceLevel in 0..1,  this.advanceLevel,
            "must range from 0 to 1"
        )

        this.validateField("targetGos",
            this.targetGos.isNotEmpty(), this.targetGos,
            "must have at least 1 element"
        )

        // This runs only after all six checks have been made.
        this.reportValidationErrors()

        return validationErrors
    }

    override val assets: List<Asset> get() {
        // This joins a nullable Asset and a list through the plus extension imported from the
        // model package.
        return background + targetGos
    }
}
