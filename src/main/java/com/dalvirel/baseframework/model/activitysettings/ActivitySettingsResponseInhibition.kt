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

@Suppress("UNUSED")
@Serializable
@SerialName("ResponseInhibition")
data class ActivitySettingsResponseInhibition(
    override var id: Long? = null,
    @SerialName("activity")
    override val activityId: Int = ActivityType.RESPONSE_INHIBITION.id,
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

    val mode: Int = 0,
    val sessionDuration: Int = 0,
    val distractor: Int = 0,
    val prevalenceGo: Int = 0,
    val targetDuration: Int = 0,
    val totalTargets: Int = 0,
    val delayBetweenTargets: Int = 0,

    val background: Asset? = null,
    val targetGos: List<Asset> = emptyList(),
    val targetNoGos: List<Asset> = emptyList(),
) : ActivitySettings() {
    /**
     * Checks every field against fixed ranges. The constructor defaults do not pass: background is
     * null, both target lists are empty, and targetDuration, totalTargets, sessionDuration and
     * delayBetweenTargets default to 0, below their minimums.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        // Cleared first so a repeated call reports only the current values, not failures left from
        // an earlier call.
        validationErrors.clear()
        validateField(
            field = "background",
            valid = background != null,
            current = background,
            reason = "must not be null",
        )
        // Upper bounds use ..<, so each limit is one past the last allowed value: 4000 passes,
        // 4001 fails.
        validateField(
            field = "targetDuration",
            valid = targetDuration in 400..<4001,
            current = targetDuration,
            reason = "must range from 400 to 4000",
        )
        // Only 0 and 1 are accepted, the same as distractor.
        validateField(
            field = "mode",
            valid = mode in 0..<2,
            current = mode,
            reason = "must range from 0 to 1",
        )
        validateField(
            field = "totalTargets",
            valid = totalTargets in 20..<241,
            current = totalTargets,
            reason = "must range from 20 to 240",
        )
        validateField(
            field = "sessionDuration",
            valid = sessionDuration in 30000..<240001,
            current = sessionDuration,
            reason = "must range from 30000 to 240000",
        )
        validateField(
            field = "delayBetweenTargets",
            valid = delayBetweenTargets in 200..<2001,
            current = delayBetweenTargets,
            reason = "must range from 200 to 2000",
        )
        validateField(
            field = "distractor",
            valid = distractor in 0..<2,
            current = distractor,
            reason = "must range from 0 to 1",
        )
        validateField(
            field = "prevalenceGo",
            valid = prevalenceGo in 0..<101,
            current = prevalenceGo,
            reason = "must range from 0 to 100",
        )
        // Each target list needs at least one asset, so settings with only go targets or only
        // no-go targets fail.
        validateField(
            field = "targetGos",
            valid = targetGos.isNotEmpty(),
            current = targetGos,
            reason = "must have at least 1 element",
        )
        validateField(
            field = "targetNoGos",
            valid = targetNoGos.isNotEmpty(),
            current = targetNoGos,
            reason = "must have at least 1 element",
        )
        reportValidationErrors()

        return validationErrors
    }

    override fun getAssets(): List<Asset> {
        // The order is background, then go targets, then no-go targets. Background is nullable, so
        // this uses the imported plus overload.
        return background + targetGos + targetNoGos
    }
}
