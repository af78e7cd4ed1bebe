/*
 * Holds the serializable settings for the response inhibition activity, with snake_case keys
 * mapped through SerialName, and checks them before use. validate clears the validationErrors list
 * inherited from ActivitySettings, then runs one validateField check per rule and calls
 * reportValidationErrors. It returns that same list, so each call starts from an empty list.
 * assets gathers the background and both target lists into a single list.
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
 * Constructing with only a name gives activityId the RESPONSE_INHIBITION id and stamps insertedAt
 * and updatedAt with the time of construction. The numeric settings default to 0, which fails the
 * targetDuration, totalTargets, sessionDuration and delayBetweenTargets checks, so callers must
 * set those fields.
 */
@Suppress("UNUSED")
@Serializable
@SerialName("ResponseInhibition")
data class ActivitySettingsResponseInhibition(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.RESPONSE_INHIBITION.id,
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

    val mode: Int = 0,
    val sessionDuration: Int = 0,
    val distractor: Int = 0,
    val prevalenceGo: Int = 0,
    val targetDuration: Int = 0,
    val totalTargets: Int = 0,
    val delayBetweenTargets: Int = 0,

    val background: Asset? = null,
    val targetGos: List<Asset> = emptyList(),
    val targetNoGos: List<Asset> = emptyList(),
) : ActivitySettings() {
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first stops errors from an earlier validate call from being counted again.
        validationErrors.clear()
        validateField(
            fieldName = "background",
            condition = background != null,
            value = background,
            errorMessage = "must not be null",
        )
        // The ranges are half-open, so 400..<4001 accepts 400 through 4000 inclusive: 4000 passes
        // and 4001 fails.
        validateField(
            fieldName = "targetDuration",
            condition = targetDuration in 400..<4001,
            value = targetDuration,
            errorMessage = "must range from 400 to 4000",
        )
        // mode, like distractor below, is limited to 0 or 1.
        validateField(
            fieldName = "mode",
            condition = mode in 0..<2,
            value = mode,
            errorMessage = "must range from 0 to 1",
        )
        validateField(
            fieldName = "totalTargets",
            condition = totalTargets in 20..<241,
            value = totalTargets,
            errorMessage = "must range from 20 to 240",
        )
        // sessionDuration passes from 30000 to 240000 inclusive, so the default 0 fails.
        validateField(
            fieldName = "sessionDuration",
            condition = sessionDuration in 30000..<240001,
            value = sessionDuration,
            errorMessage = "must range from 30000 to 240000",
        )
        validateField(
            fieldName = "delayBetweenTargets",
            condition = delayBetweenTargets in 200..<2001,
            value = delayBetweenTargets,
            errorMessage = "must range from 200 to 2000",
        )
        validateField(
            fieldName = "distractor",
            condition = distractor in 0..<2,
            value = distractor,
            errorMessage = "must range from 0 to 1",
        )
        // prevalenceGo passes from 0 to 100 inclusive, so 101 fails.
        validateField(
            fieldName = "prevalenceGo",
            condition = prevalenceGo in 0..<101,
            value = prevalenceGo,
            errorMessage = "must range from 0 to 100",
        )
        // Only emptiness is checked here, not the assets inside the list.
        validateField(
            fieldName = "targetGos",
            condition = targetGos.isNotEmpty(),
            value = targetGos,
            errorMessage = "must have at least 1 element",
        )
        validateField(
            fieldName = "targetNoGos",
            condition = targetNoGos.isNotEmpty(),
            value = targetNoGos,
            errorMessage = "must have at least 1 element",
        )
        reportValidationErrors()

        // The returned list is the shared instance, so a later validate call empties it.
        return validationErrors
    }

    /**
     * Recomputed on every read by joining the background with both target lists through the plus
     * operator imported from the model package.
     */
    override val assets: List<Asset> get() {
        return background + targetGos + targetNoGos
    }
}
