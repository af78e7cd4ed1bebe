/*
 * Holds the Keep Away activity's settings as a serializable data class named "KeepAway", pairing
 * the shared fields it overrides from ActivitySettings with nine integer game parameters.
 * validate() clears the inherited validationErrors, passes one range or membership check per game
 * parameter to validateField, calls reportValidationErrors, and returns validationErrors. The
 * activity declares no assets.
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
 * Timestamps default to getNowFormatted() at construction, so decoded input lacking inserted_at or
 * updated_at gets the current time.
 */
@Serializable
@SerialName("KeepAway")
data class ActivitySettingsKeepAway(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.KEEP_AWAY.id,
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

    val gameMode: Int = 0,
    val startingLevel: Int = 0,
    val advanceLevel: Int = 0,
    val sessionDuration: Int = 0,
    val speedMin: Int = 0,
    val speedMax: Int = 0,
    val normal: Int = 0,
    val flashing: Int = 0,
    val predators: Int = 0

) : ActivitySettings() {
    /**
     * Default values fail several checks: startingLevel 0 is outside 1..10, sessionDuration 0 is
     * neither -1 nor in 10000..90000, and speedMin, speedMax and normal at 0 miss their allowed
     * values, so these must be set explicitly to pass.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first keeps results from an earlier validate() call out of the list returned by
        // this one.
        validationErrors.clear()

        validateField(
            fieldName = "gameMode",
            condition = gameMode in 0..1,
            value = gameMode,
            errorMessage = "must range from 0 to 1"
        )
        validateField(
            fieldName = "startingLevel",
            condition = startingLevel in 1..10,
            value = startingLevel,
            errorMessage = "must range from 1 to 10"
        )
        validateField(
            fieldName = "advanceLevel",
            condition = advanceLevel in 0..1,
            value = advanceLevel,
            errorMessage = "must range from 0 to 1"
        )
        // -1 is a separate allowed value beside the inclusive range, so 5000 fails while 10000 and
        // 90000 both pass.
        validateField(
            fieldName = "sessionDuration",
            condition = sessionDuration == -1 || sessionDuration in 10000..90000,
            value = sessionDuration,
            errorMessage = "must be -1 or range from 10000 to 90000"
        )
        // Only the listed values pass, so 250 fails even though it lies between 200 and 300.
        validateField(
            fieldName = "speedMin",
            condition = speedMin in listOf(200, 300),
            value = speedMin,
            errorMessage = "must be one of the following: 200, 300"
        )
        validateField(
            fieldName = "speedMax",
            condition = speedMax in listOf(400, 500, 600, 700),
            value = speedMax,
            errorMessage = "must be one of the following: 400, 500, 600, 700"
        )
        validateField(
            fieldName = "normal",
            condition = normal in 3..8,
            value = normal,
            errorMessage = "must range from 3 to 8"
        )
        validateField(
            fieldName = "flashing",
            condition = flashing in 0..5,
            value = flashing,
            errorMessage = "must range from 0 to 5"
        )
        validateField(
            fieldName = "predators",
            condition = predators in 0..5,
            value = predators,
            errorMessage = "must range from 0 to 5"
        )

        // Called only after all nine checks have run.
        reportValidationErrors()

        return validationErrors
    }

    /**
     * Returns a new empty list on each access, so no assets are tied to Keep Away settings.
     */
    override val assets: List<Asset> get() {
        return emptyList()
    }
}
