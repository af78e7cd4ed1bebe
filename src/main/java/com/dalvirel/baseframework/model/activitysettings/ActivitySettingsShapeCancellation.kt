/*
 * Holds and checks the settings for the shape-cancellation activity, serialized under the listed
 * JSON names. The validate method clears the inherited validationErrors list, runs one
 * validateField check per constrained field, calls reportValidationErrors and returns that list.
 * Timestamps default to the current formatted time at construction.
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
 * In polymorphic serialization of ActivitySettings, this serial name is the type discriminator
 * value. The activityId default pairs the class with ActivityType.SHAPE_CANCELLATION.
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
     * Each condition is a fixed allowed set or range. For example, totalTargets 28 passes but 30
     * does not, and intermittence 1500 is not in its list. With every default left as is, the
     * conditions for background, totalTargets, totalDistractors, totalTrials, targetGos and
     * targetNoGos are false, while intermittence 0 and feedback 0 hold.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // The list is inherited state shared across calls, so it is emptied first; otherwise
        // errors from an earlier validate call would stay in the result.
        validationErrors.clear()

        // background
        validateField(
            fieldName = "background",
            condition = background != null,
            value = background,
            errorMessage = "must not be null"
        )

        // totalTargets
        validateField(
            fieldName = "totalTargets",
            condition = totalTargets in listOf(20, 28, 36),
            value = totalTargets,
            errorMessage = "must be one of the following: 20, 28, 36"
        )

        // totalDistractors
        validateField(
            fieldName = "totalDistractors",
            condition = totalDistractors in listOf(44, 160, 280),
            value = totalDistractors,
            errorMessage = "must be one of the following: 44, 160, 280"
        )

        // intermittence
        validateField(
            fieldName = "intermittence",
            condition = intermittence in listOf(0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000),
            value = intermittence,
            errorMessage = "must be one of the following: 0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000"
        )

        // totalTrials
        validateField(
            fieldName = "totalTrials",
            condition = totalTrials in 1..10,
            value = totalTrials,
            errorMessage = "must range from 1 to 10"
        )

        // feedback
        validateField(
            fieldName = "feedback",
            condition = feedback in 0..3,
            value = feedback,
            errorMessage = "must range from 0 to 3"
        )

        // targetGos
        validateField(
            fieldName = "targetGos",
            condition = targetGos.isNotEmpty(),
            value = targetGos,
            errorMessage = "must have at least 1 element"
        )

        // targetNoGos
        validateField(
            fieldName = "targetNoGos",
            condition = targetNoGos.isNotEmpty(),
            value = targetNoGos,
            errorMessage = "must have at least 1 element"
        )

        // Called only after all eight checks, so it sees the complete set for this call.
        reportValidationErrors()

        return validationErrors
    }

    /**
     * Joins the optional background with targetGos through the imported plus extension, then
     * appends targetNoGos with the list plus operator.
     */
    override val assets: List<Asset> get() {
        return background.plus(targetGos) + targetNoGos
    }
}
