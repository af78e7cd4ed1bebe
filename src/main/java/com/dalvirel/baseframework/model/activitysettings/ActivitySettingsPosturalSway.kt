/*
 * Holds the stored settings for a postural sway activity as a kotlinx.serialization data class,
 * with a default for every field except name. The timestamp defaults run for each new instance and
 * whenever decoded input omits those fields. Validation reports no errors, and the asset list
 * comes only from the optional background.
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
 * This name labels the class when ActivitySettings values are serialized polymorphically, so it
 * must match the label in stored data.
 */
@SerialName("PosturalSway")
@Serializable
data class ActivitySettingsPosturalSway(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.POSTURAL_SWAY.id,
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
    val background: Asset? = null,
    val feedback: Int = 1,
    val mode: Int = 0,
    val pointerDeadZoneX: Float = 0f,
    val pointerDeadZoneY: Float = 0f,
    val zeroOutputs: Boolean = true,
    val formType: Int = 1,
    val sessionDuration: Int = 20000,
    val filterType: Int = 2,
    val filterValue: Int = 10,
    val multiplierX: Float = 4f,
    val multiplierY: Float = 4f,
    val exportCSV: Int = 0,
    val boardConfig: Int = 2,
    val zeroOutput: Int = 0,
    val includeCountdownInExport: Int = 1


) : ActivitySettings() {
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing the inherited validationErrors list first means results from an earlier call
        // never carry over, so the list is returned empty.
        validationErrors.clear()
        return validationErrors
    }

    /**
     * The background is joined to an empty list through the model's plus extension, so no other
     * field here contributes assets.
     */
    override val assets: List<Asset> get() = background.plus(emptyList<Asset>())
}
