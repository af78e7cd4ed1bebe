/*
 * Holds the serializable settings for the dynamic balance activity: the fields shared with
 * ActivitySettings, plus a background asset and tuning values for the pointer, filter, session,
 * feedback and export. The inherited validate and assets members work over these fields, and
 * validationErrors is the list shared with the base class.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.exception.InvalidActivitySettingField
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSerializer
import com.dalvirel.baseframework.model.plus
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.util.getNowFormatted
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name labels this subtype in serialized output. Unless a value is given, the
 * timestamps take the current formatted time when the object is built, and activityId takes the
 * dynamic balance id.
 */
@Serializable
@SerialName("DynamicBalance")
data class ActivitySettingsDynamicBalance(

    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.DYNAMIC_BALANCE.id,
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

    @Serializable(with = AssetSerializer::class)
    val background: Asset? = null,
    val mode: Int = 0,
    val pointerDeadZoneX: Float = 0f,
    val pointerDeadZoneY: Float = 0f,
    val zeroOutputs: Boolean = true,
    val feedback: Int = 1,
    val formType: Int = 1,
    val sessionDuration: Int = 20000,
    val filterType: Int = 2,
    val filterValue: Int = 10,
    val pointerSpeedX: Float = 0.6f,
    val pointerSpeedY: Float = 1.0f,
    val exportCSV: Int = 0,
    val includeCountdownInExport: Int = 1

) : ActivitySettings() {
    override fun validate(): List<InvalidActivitySettingField> {
        // The list is cleared before it is returned so errors from an earlier call do not build
        // up. Callers get the shared list itself, so the next validate call empties it.
        validationErrors.clear()

        return validationErrors
    }

    /**
     * The model package's plus extension joins the nullable background with an empty list, so the
     * background is the only asset this class can report.
     */
    override val assets: List<Asset> get() = background.plus(emptyList())
}
