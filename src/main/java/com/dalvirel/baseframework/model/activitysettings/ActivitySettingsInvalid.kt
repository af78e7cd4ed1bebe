/*
 * Defines the "Invalid" variant of ActivitySettings, whose constructor parameters all have
 * defaults. Validation on this variant never reports errors, and it exposes no assets.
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
 * kotlinx.serialization writes this class serial name as the type discriminator when the object is
 * serialized polymorphically as ActivitySettings.
 */
@SerialName("Invalid")
@Serializable
data class ActivitySettingsInvalid(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.INVALID.id,
    override val name: String = "Invalid",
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
) : ActivitySettings() {

    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing the inherited list drops errors left over from an earlier call.
        validationErrors.clear()

        // Nothing is added, so the result is always empty. It is the shared inherited list, so the
        // next call clears it again.
        return validationErrors
    }

    /**
     * Builds a new empty list on each read.
     */
    override val assets: List<Asset> get() =
        listOf()
}
