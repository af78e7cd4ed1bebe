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
 * The serial name is the type name kotlinx.serialization records for this subclass when
 * ActivitySettings is handled polymorphically, so renaming it breaks reading stored data. The
 * defaults do not pass validate(): only feedback 0 and intermittence 0 are accepted values.
 */
@SerialName("ShapeCancellation")
@Serializable
data class ActivitySettingsShapeCancellation (
    override var id: Long? = null,

    @SerialName("activity")
    override val activityId: Int = ActivityType.SHAPE_CANCELLATION.id,

    override val name: String,
    @Contextual override var user: DeferredId = DeferredId.None,
    override var scope: String? = null,
    override val purpose: String? = null,
    override val platform: String? = null,
    @SerialName("inserted_at") override val insertedAt: String = getNowFormatted(),
    @SerialName("updated_at") override val updatedAt: String = getNowFormatted(),
    override var organization: Long? = null,

    @SerialName("has_leaderboard")
    override var hasLeaderboard : Boolean? = null,

    @SerialName("versus_mode")
    override var versusMode: Boolean? = null,

    val feedback: Int = 0,
    val totalTrials: Int = 0,
    val intermittence: Int = 0,
    val totalTargets: Int = 0,
    val totalDistractors: Int = 0,
    val background: Asset? = null,
    val targetGos: List<Asset> = listOf(),
    val targetNoGos: List<Asset> = listOf()
): ActivitySettings() {
    /**
     * The counts and intermittence must be exact listed values, not ranges: 30 targets fails even
     * though it lies between 20 and 36.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // Cleared first so that calling validate() again does not keep errors from an earlier run.
        validationErrors.clear()

        // background
        validateField(
            name = "background",
            condition = background != null,
            value = background,
            message = "must not be null"
        )

        // totalTargets
        validateField(
            name = "totalTargets",
            condition = totalTargets in listOf(20, 28, 36),
            value = totalTargets,
            message = "must be one of the following: 20, 28, 36"
        )

        // totalDistractors
        validateField(
            name = "totalDistractors",
            condition = totalDistractors in listOf(44, 160, 280),
            value = totalDistractors,
            message = "must be one of the following: 44, 160, 280"
        )

        // intermittence
        validateField(
            name = "intermittence",
            condition = intermittence in listOf(0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000),
            value = intermittence,
            message = "must be one of the following: 0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000"
        )

        // totalTrials
        validateField(
            name = "totalTrials",
            condition = totalTrials in 1..10,
            value = totalTrials,
            message = "must range from 1 to 10"
        )

        // feedback
        validateField(
            name = "feedback",
            condition = feedback in 0..3,
            value = feedback,
            message = "must range from 0 to 3"
        )

        // targetGos
        validateField(
            name = "targetGos",
            condition = targetGos.isNotEmpty(),
            value = targetGos,
            message = "must have at least 1 element"
        )

        // targetNoGos
        validateField(
            name = "targetNoGos",
            condition = targetNoGos.isNotEmpty(),
            value = targetNoGos,
            message = "must have at least 1 element"
        )

        // Runs after every check, so it sees the full list of failed fields.
        reportValidationErrors()

        return validationErrors
    }

    override fun getAssets(): List<Asset> {
        // The order is always background, then targetGos, then targetNoGos.
        return background.plus(targetGos) + targetNoGos
    }
}
