/*
 * Holds the settings for the MOT 3D activity as a serializable data class, with "MOT3D" as its
 * serial name and several properties written under snake_case keys. The creation and update
 * timestamps default to the formatted current time each time an instance is built without them.
 * The sport, venue, orbital, game-rule, physics, bouncing-ball and IPD options are plain values
 * with defaults. Validation checks only the venue ID, and the activity never reports any assets.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.exception.InvalidActivitySettingField
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.mot3d.BouncingBallsConfigDto
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.util.getNowFormatted
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Activity settings for MOT 3D.
 */
@SerialName("MOT3D")
@Serializable
data class ActivitySettingsMOT3D(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.MOT_3D.id,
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

    // Sport selection
    val sport: String = "basketball",

    // Venue configuration
    val venueId: String = "school_basketball_court",
    val configurationId: String? = null,
    val showEditor: Boolean = false,

    // Orbital configuration
    val orbitalConfig: OrbitalConfig? = null,

    // Game rules configuration
    val gameConfig: GameConfig? = null,

    // Physics bounds
    val physicsBounds: PhysicsBounds? = null,

    // Simple bouncing balls mode configuration
    val bouncingBallsConfig: BouncingBallsConfigDto? = null,

    // IPD preference
    val ipd: Float? = null,

    ): ActivitySettings() {

    override fun validate(): List<InvalidActivitySettingField> {
        // Emptying the inherited error list first keeps a second call from carrying over errors
        // found by an earlier one.
        validationErrors.clear()
        // The condition is only a length check, so "" fails it while a blank such as " " passes;
        // the field name, value and message go to the shared validateField.
        validateField("venueId", venueId.isNotEmpty(), venueId, "must not be empty")
        // Runs only after every field check, so it sees the complete set of errors for this call.
        reportValidationErrors()
        return validationErrors
    }

    // MOT3D has no assets
    override val assets: List<Asset> get() = emptyList()
}
