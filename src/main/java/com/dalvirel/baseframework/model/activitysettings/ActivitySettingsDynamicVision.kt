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
 * The model that represents the Dynamic Vision activity settings
 * @param background The background of the activity
 * @param difficulty The difficulty of the activity
 * @param gameMode The game mode of the activity
 * @param mode The mode of the activity
 * @param size The size of the activity
 */
@Serializable
@SerialName("DynamicVision")
data class ActivitySettingsDynamicVision(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.DYNAMIC_VISION.id,
    override val name: String,
    // `@Contextual` allows us to provide our own serializer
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
    val background: Asset? = null,
    val difficulty: Int = 0,
    val gameMode: Int = 0,
    val mode: Int = 0,
    val size: Int = 0,
) : ActivitySettings() {

    override fun validate(): List<InvalidActivitySettingField> {
        // Clears the shared error list so failures from an earlier call are not carried into this
        // one.
        validationErrors.clear()

        // The defaults of 0 for difficulty and size fall outside their ranges, so settings built
        // without them always fail here, while gameMode and mode pass at 0. All ranges are
        // inclusive.
        validateField(this::difficulty.name, (this.difficulty in 1..6), this.difficulty, "must range from 1 to 6")
        validateField(this::gameMode.name, (this.gameMode in 0..1), this.gameMode, "must range from 0 to 1")
        validateField(this::mode.name, (this.mode in 0..2), this.mode, "must range from 0 to 2")
        validateField(this::size.name, (this.size in 10..100), this.size, "must range from 10 to 100")

        reportValidationErrors()
        // This is the same list that a later validate call clears, so callers should copy it if
        // they keep it.
        return validationErrors
    }

    override val assets: List<Asset> get() {
        // Only the background can contribute an asset.
        return background.plus(emptyList())
    }
}
