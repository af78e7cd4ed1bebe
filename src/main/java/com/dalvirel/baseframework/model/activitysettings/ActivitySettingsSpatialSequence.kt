/*
 * Holds the serializable settings for the spatial sequence activity, checks each field against
 * fixed rules and lists the assets the settings reference. validate clears the inherited
 * validationErrors list, records a result for every field through validateField, reports them and
 * returns that same list. assets joins the optional background with the target assets. The
 * defaults fail validation: a null background, 0 for totalTrials, targetDuration and totalTargets,
 * and an empty targetGos all break their rules, so these must be set before an instance passes.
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
 * Model for Spatial Sequence's [ActivitySettings.settings]. The comments on the [Int] fields
 * show their valid ranges; all of them default to 0.
 *
 * - [background] Background asset
 * - [targetGos] The active assets that will be displayed as targets
 * - [totalTrials] The number of times a user will play each level.
 * - [advanceLevel] True if the user should be awarded the next level after playing all trials.
 * - [maintain] True if the user should be re-awarded the same level after playing all trials.
 * - [reverse] True if the user should be awarded the previous level after playing all trials.
 * - [targetDuration] The duration for each round of gameplay. [200...5000]
 * - [totalTargets] The total number of targets to be displayed. [2...15]
 */
@Serializable
@SerialName("SpatialSequence")
data class ActivitySettingsSpatialSequence(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.SPATIAL_SEQUENCE.id,
    override val name: String,
    @Contextual
    override var user: DeferredId = DeferredId.None,
    override var scope: String? = null,
    override val purpose: String? = null,
    override val platform: String? = null,
    @SerialName("inserted_at")
    override val insertedAt: String = getNowFormatted(),
    @SerialName("updated_at")
    override val updatedAt: String = getNowFormatted(),
    override var organization: Long? = null,
    @SerialName("has_leaderboard")
    override var hasLeaderboard: Boolean? = null,
    @SerialName("versus_mode")
    override var versusMode: Boolean? = null,
    val background: Asset? = null,
    val totalTrials: Int = 0,  // [1...20]
    val advanceLevel: Int = 0, // [0, 1]
    val maintain: Int = 0,     // [0, 1]
    val reverse: Int = 0,      // [0, 1]
    val targetDuration: Int = 0,  // [200...5000]
    val totalTargets: Int = 0,    // [2...15]
    val targetGos: List<Asset> = emptyList()
) : ActivitySettings() {

    /** @see ActivitySettings.validate */
    override fun validate(): List<InvalidActivitySettingField> {
        // The error list is inherited and returned directly, so clearing it first stops errors
        // from an earlier call from piling up with this one's.
        validationErrors.clear()
        // The background field is nullable, but a null background still counts as a failure here.
        background.let { validateField("background", (it != null), it, "must not be null") }
        // The bounds are inclusive, so 200 and 5000 pass, while 199 or the default 0 fail.
        targetDuration.let { validateField("targetDuration", (it in 200..5000), it, "must range from 200 to 5000") }
        totalTargets.let { validateField("totalTargets", (it in 2..15), it, "must range from 2 to 15") }
        totalTrials.let { validateField("totalTrials", (it in 1..20), it, "must range from 1 to 20") }
        // advanceLevel, maintain and reverse are flags stored as Int and must each be 0 or 1;
        // nothing here limits how many of them are set at once.
        advanceLevel.let { validateField("advanceLevel", (it in 0..1), it, "must range from 0 to 1") }
        maintain.let { validateField("maintain", (it in 0..1), it, "must range from 0 to 1") }
        reverse.let { validateField("reverse", (it in 0..1), it, "must range from 0 to 1") }
        // Only emptiness is checked; the target assets themselves are not inspected.
        targetGos.let { validateField("targetGos", it.isNotEmpty(), it, "must have at least 1 element") }
        // This runs after every check, so the report covers all failing fields together.
        reportValidationErrors()
        return validationErrors
    }

    /** @see ActivitySettings.assets */
    override val assets: List<Asset> get() {
        // The model package's plus operator takes the nullable background on its left and the
        // target list on its right.
        return background + targetGos
    }
}
