/*
 * Holds the settings record for an evaluation-task activity as a serializable subtype of
 * ActivitySettings. Its default name is built from the activity type, and both timestamps default
 * to the formatted current time when the object is created.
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
 * This serial name identifies the type when kotlinx.serialization encodes it polymorphically.
 */
@Serializable
@SerialName("EvaluationTask")
data class ActivitySettingsEvaluationTask(
    @SerialName("activity")
    override val activityId: Int,
    override var id: Long? = null,
    override val name: String = "Evaluation task for ${ActivityType.valueOfOrInvalid(activityId).name}",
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
) : ActivitySettings() {

    /**
     * An empty list means no field of this settings type is ever reported invalid.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        return listOf()
    }

    /**
     * The getter builds a new empty list on each access, so this type has no assets.
     */
    override val assets: List<Asset> get() {
        return listOf()
    }
}
