/*
 * Describes one saved configuration of the NearFarShift activity, serialized under the type name
 * "NearFarShift" with snake_case keys for timestamps and flags. Shared fields come from
 * ActivitySettings, and the seven Int tuning fields all default to 0. validate() checks each
 * tuning field against its allowed values, collects failures in the inherited validationErrors
 * list and returns that list. A default-built instance therefore fails several checks, such as
 * sessionDuration, contrast and sizeFarMin.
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

@SerialName("NearFarShift")
@Serializable
data class ActivitySettingsNearFarShift(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.NEAR_FAR_SHIFT.id,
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
    val contrast: Int = 0,
    val sizeFarMin: Int = 0,
    val sizeFarMax: Int = 0,
    val sessionDuration: Int = 0,
    val sizeNearMin: Int = 0,
    val sizeNearMax: Int = 0,
) : ActivitySettings() {
    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first makes each call report only the current values; without it, errors from
        // an earlier call would remain in the returned list.
        validationErrors.clear()

        // sessionDuration allowed values: -1, 10000-90000
        validateField("sessionDuration", sessionDuration == -1 || sessionDuration in 10000..90000, sessionDuration, "must be -1 or in range from 10000 to 90000")
        // Both range and step are checked: 30 passes, 35 fails because 35 % 10 is 5, and 110 fails
        // the range.
        validateField("contrast", contrast in 10..100 && contrast % 10 == 0, contrast, "must range from 10 to 100")
        validateField("gameMode", gameMode in 0..3, gameMode, "must range from 0 to 3")

        // A one-element list, so only 20 passes, here and for sizeNearMin below.
        validateField("sizeFarMin", sizeFarMin in listOf(20), sizeFarMin, "must be 20")
        // Membership is exact: 12 fails even though it lies between 10 and 14.
        validateField("sizeFarMax", sizeFarMax in listOf(7, 10, 14, 17, 20, 24, 50, 80, 100, 160), sizeFarMax, "must be one of the following: 7, 10, 14, 17, 20, 24, 50, 80, 100, 160")
        validateField("sizeNearMin", sizeNearMin in listOf(20), sizeNearMin, "must be 20")
        validateField("sizeNearMax", sizeNearMax in listOf(15, 30, 60, 75, 90, 100), sizeNearMax, "must be one of the following: 15, 30, 60, 75, 90, 100")

        // Runs after every check, so it sees the full set of failures collected above.
        reportValidationErrors()
        return validationErrors
    }

    /**
     * The getter always returns an empty list, so no assets are tied to these settings.
     */
    override val assets: List<Asset> get() {
        return emptyList()
    }
}
