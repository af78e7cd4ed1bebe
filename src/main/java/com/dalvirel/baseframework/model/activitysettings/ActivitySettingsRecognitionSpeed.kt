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
 * This class holds common settings for Recognition Speed Activities, inheriting from the base
 * activity settings class. Activity-specific properties are added here, and the remaining
 * properties fulfill the contract for the abstract class.
 */
@Serializable
@SerialName("RecognitionSpeed")
data class ActivitySettingsRecognitionSpeed(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.RECOGNITION_SPEED.id,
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
    // Custom Activity-Specific Settings:
    val gameMode: Int = 0,
    val difficulty: Int = 0,
    val background: Asset? = null,
) : ActivitySettings() {
    /**
     * Clears the previous run's errors so repeated calls don't pile up, then checks each field
     * separately so both can be reported at once. Ranges are inclusive: 0, 1 and 2 pass, while -1
     * or 3 fail.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // Clear last-run errors
        validationErrors.clear()

        //checking difficulty
        validateField("difficulty", difficulty in 0..2, difficulty, "must range from 0 to 2")

        //checking game mode
        validateField("gameMode", gameMode in 0..2, gameMode, "must range from 0 to 2")

        // Report Errors
        reportValidationErrors()

        return validationErrors
    }

    /**
     * The background is the only asset these settings carry; a null background gives an empty list.
     */
    override val assets: List<Asset> get() {
        return background + emptyList()
    }
}
