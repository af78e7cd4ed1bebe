/*
 * Holds the settings for the copy-and-trace activity, serialized by kotlinx.serialization with
 * snake_case names for several shared fields. validate clears the inherited error list, hands each
 * field check to validateField, reports, and returns that list. assets exposes the background for
 * the shared asset handling.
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
 * The serial name identifies this subtype when the settings are serialized polymorphically.
 */
@Serializable
@SerialName("CopyAndTrace")
data class ActivitySettingsCopyAndTrace(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.COPY_AND_TRACE.id,
    override val name: String,
    @Contextual override var user: DeferredId = DeferredId.None,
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
    val background: Asset? = null,
    val totalTrials: Int = 0,
    val formType: Int = 0,
    val formOpacity: Int = 0,
    val formSize: Int = 0,
    val strokeWidth: Int = 0,
    val threshold: Int = 0,
    val feedback: Int = 0
) : ActivitySettings() {

    /**
     * With the defaults, a null background and the zeros in totalTrials, formOpacity, formSize and
     * strokeWidth fail, while mode, formType, threshold and feedback pass at 0.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first keeps errors from an earlier call from piling up.
        validationErrors.clear()

        validateField("background", background != null, background, "must not be null")
        validateField("mode", mode in 0..2, mode, "must range from 0 to 2")
        validateField("totalTrials", totalTrials in 1..10, totalTrials, "must range from 1 to 10")
        validateField("formType", formType in 0..3, formType, "must range from 0 to 3")
        validateField("formOpacity", formOpacity in 10..100, formOpacity, "must range from 10 to 100")
        // A discrete set rather than a range, so 60 fails even though it lies between 50 and 125.
        validateField("formSize", formSize in listOf(50, 75, 100, 125), formSize, "must be one of the following: 50, 75, 100, 125")
        validateField("strokeWidth", strokeWidth in 5..20, strokeWidth, "must range from 5 to 20")
        validateField("threshold", threshold in 0..2, threshold, "must range from 0 to 2")
        validateField("feedback", feedback in 0..3, feedback, "must range from 0 to 3")

        reportValidationErrors()
        return validationErrors
    }

    /**
     * The imported plus extension combines the nullable background with an empty list.
     */
    override val assets: List<Asset> get() = background + emptyList()
}
