/*
 * Holds the serializable settings for an eye-hand coordination activity and checks its own fields.
 * validate clears the inherited error list, records one entry per failed rule through
 * validateField, reports them, and returns that same list. assets joins the background with the
 * target assets.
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

@SerialName("EyeHandCoordination")
@Serializable
data class ActivitySettingsEyeHandCoordination(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.EYE_HAND_COORDINATION.id,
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
    val background: Asset? = null,
    val concurrent: Int = 0,
    val peripheralDistributionInside: Int = 0,
    val quadrantDistributions: List<Int> = emptyList(),
    val sessionDuration: Int = 0,
    val targetGos: List<Asset> = emptyList(),
) : ActivitySettings() {

    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first stops errors from an earlier validate call from piling up in the shared
        // list.
        validationErrors.clear()

        validateField("background", background != null, background, "must not be null")
        validateField("concurrent", concurrent in 1..3, concurrent, "must range from 1 to 3")
        validateField("peripheralDistributionInside", peripheralDistributionInside in 0..100, peripheralDistributionInside, "must range from 0 to 100")
        // An empty list passes, since all returns true when there are no elements.
        validateField("quadrantDistributions", quadrantDistributions.all { it in 0..100 }, quadrantDistributions, "all elements must range from 0 to 100")
        // -1 is allowed as a separate case outside the range, so 5000 fails while -1 and 10000
        // pass.
        validateField("sessionDuration", (sessionDuration in 10000..120000) || (sessionDuration == -1), sessionDuration, "must be -1 or range from 10000 to 120000")
        validateField("targetGos", targetGos.isNotEmpty(), targetGos, "must have at least 1 element")

        reportValidationErrors()

        // The returned list is the live field, so the next validate call clears it too.
        return validationErrors
    }

    override val assets: List<Asset> get() {
        // Relies on the imported plus extension for a nullable Asset joined with a list.
        return background + targetGos
    }

}
