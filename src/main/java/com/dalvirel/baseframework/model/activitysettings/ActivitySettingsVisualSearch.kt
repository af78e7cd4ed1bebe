/*
 * Holds the settings of a visual search activity as a serializable record, with some keys renamed
 * to snake_case. validate() empties the inherited validationErrors list, checks each field through
 * validateField, calls reportValidationErrors and returns that same list. assets joins the
 * background with all four target lists through the imported plus operator.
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
 * The class-level SerialName gives this type its name in serialized form.
 */
@Serializable
@SerialName("VisualSearch")
data class ActivitySettingsVisualSearch(
  override var id: Long? = null,
  @SerialName("activity")
  override val activityId: Int = ActivityType.VISUAL_SEARCH.id,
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
  val background: Asset? = null,
  val gameMode: Int = 0, // 0~ 1
  val totalTargets: Int = 0, // 8, 12, 16, 20, 24, 60, 120, 180, 240
  val intermittence: Int = 0, // 0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000
  val totalTrials: Int = 0, // 10, 20, 50, 100
  val peripheralDistributionInside: Int = 0, // 0~100
  val targetGos: List<Asset> = emptyList(),
  val targetNoGos: List<Asset> = emptyList(),
  val targetGosRight: List<Asset> = emptyList(),
  val targetNoGosRight: List<Asset> = emptyList(),
) : ActivitySettings() {
    /**
     * The clear is needed because validationErrors outlives a single call; without it, errors from
     * an earlier run would stay in the result. The list itself is returned, so a later call
     * changes what earlier callers hold.
     */
    override fun validate(): List<InvalidActivitySettingField> {
        validationErrors.clear()
        validateField("background", background != null, background, "must not be null")
        // 0..<2 admits only 0 and 1; a gameMode of 2 fails.
        validateField("gameMode", gameMode in 0..<2, gameMode, "must range from 0 to 1")
        // Only the two left-side target lists must be non-empty; the Right lists may stay empty.
        validateField("targetGos", targetGos.isNotEmpty(), targetGos, "must have at least 1 element")
        validateField("targetNoGos", targetNoGos.isNotEmpty(), targetNoGos, "must have at least 1 element")
        validateField(
            "totalTargets",
            totalTargets in listOf(8, 12, 16, 20, 24, 60, 120, 180, 240),
            totalTargets,
            "must be one of the following: 8, 12, 16, 20, 24, 60, 120, 180, 240",
        )
        validateField(
            "intermittence",
            intermittence in listOf(0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000),
            intermittence,
            "must be one of the following: 0, 1000, 1333, 1750, 2250, 3000, 4000, 5000, 6000",
        )
        validateField(
            "totalTrials",
            totalTrials in listOf(10, 20, 50, 100),
            totalTrials,
            "must be one of the following: 10, 20, 50, 100",
        )
        // 0..<101 covers 0 to 100 inclusive, so 100 passes and 101 fails.
        validateField(
            "peripheralDistributionInside",
            peripheralDistributionInside in 0..<101,
            peripheralDistributionInside,
            "must range from 0 to 100",
        )
        // This runs after every check, so it sees the complete list.
        reportValidationErrors()
        return validationErrors
    }

    /**
     * The getter builds a new combination on each read.
     */
    override val assets get() = background + targetGos + targetNoGos + targetGosRight + targetNoGosRight
}
