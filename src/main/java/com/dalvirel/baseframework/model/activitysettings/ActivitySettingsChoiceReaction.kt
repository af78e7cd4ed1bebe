/*
 * Holds the settings of a choice-reaction activity and serializes them with kotlinx.serialization
 * under the type name "ChoiceReaction". The shared fields override those of ActivitySettings,
 * while the activity's own fields default to zero, null or empty lists. validate clears the
 * inherited validationErrors list, passes each range check to validateField, calls
 * reportValidationErrors, and returns that same list. assets joins the background and both target
 * lists for callers that need every referenced asset.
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
 * insertedAt and updatedAt default to getNowFormatted() when the object is built, and activityId
 * defaults to the CHOICE_REACTION id, serialized under the key "activity".
 */
@Serializable
@SerialName("ChoiceReaction")
data class ActivitySettingsChoiceReaction(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.CHOICE_REACTION.id,
    override val name: String,
    @Contextual override var user: DeferredId = DeferredId.None,
    override var scope: String? = null,
    override val purpose: String? = null,
    override val platform: String? = null,
    @SerialName("inserted_at") override val insertedAt: String? = getNowFormatted(),
    @SerialName("updated_at") override val updatedAt: String? = getNowFormatted(),
    override var organization: Long? = null,
    @SerialName("has_leaderboard") override var hasLeaderboard: Boolean? = null,
    @SerialName("versus_mode")override var versusMode: Boolean? = null,

    val background: Asset? = null,
    val concurrent: Int = 0,
    val peripheralDistributionInside: Int = 0,
    val quadrantDistributions: List<Int> = listOf(),
    val distractor: Int = 0,
    val prevalenceGo: Int = 0,
    val targetDuration: Int = 0,
    val totalTargets: Int = 0,
    val targetGos: List<Asset> = listOf(),
    val targetNoGos: List<Asset> = listOf()
) : ActivitySettings() {
    /**
     * An instance built with the defaults fails several checks: background is null, concurrent 0
     * is outside 1..3, targetDuration 0 is below 400, totalTargets 0 is below 20, and both target
     * lists are empty.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // The list is inherited and reused, so clearing it keeps errors from an earlier call out
        // of this result.
        validationErrors.clear()
        validateField("background", background != null, background, "must not be null")
        validateField("concurrent", concurrent in 1..3, concurrent, "must range from 1 to 3")
        validateField("peripheralDistributionInside", peripheralDistributionInside in 0..100, peripheralDistributionInside, "must range from 0 to 100")
        // all returns true on an empty list, so an empty quadrantDistributions passes, and its
        // length is never checked.
        validateField("quadrantDistributions", quadrantDistributions.all { it in 0..100 }, quadrantDistributions, "all elements must range from 0 to 100")
        validateField("distractor", distractor in 0..1, distractor, "must range from 0 to 1")
        validateField("prevalenceGo", prevalenceGo in 0..100, prevalenceGo, "must range from 0 to 100")
        validateField("targetDuration", targetDuration in 400..4000, targetDuration, "must range from 400 to 4000")
        validateField("totalTargets", totalTargets in 20..240, totalTargets, "must range from 20 to 240")
        validateField("targetGos", targetGos.isNotEmpty(), targetGos, "must have at least 1 element")
        validateField("targetNoGos", targetNoGos.isNotEmpty(), targetNoGos, "must have at least 1 element")

        reportValidationErrors()
        // This is the shared list itself, so a later validate call clears what the caller holds.
        return validationErrors
    }

    /**
     * The value is recomputed on each access, and the imported plus extension starts from the
     * nullable background.
     */
    override val assets: List<Asset> get() {
        return background + targetGos + targetNoGos
    }
}
