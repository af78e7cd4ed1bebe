/*
 * Holds the settings of a Split Attention activity as a serializable data class tagged
 * "SplitAttention", with defaults for every field but name. validate() runs one validateField
 * check per rule against the inherited validationErrors list and returns that list. The assets
 * getter gathers the background and the three asset lists into one list.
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
 * Activity settings for a Split Attention activity.
 */
@SerialName("SplitAttention")
@Serializable
public data class ActivitySettingsSplitAttention(
    override var id: Long? = null,
    @SerialName("activity") override val activityId: Int = ActivityType.SPLIT_ATTENTION.id,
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
    val sizeType: Int = 0,
    val concurrent: Int = 0,
    val peripheralDistributionInside: Int = 0,
    val peripheralDistributionMid: Int = 0,
    val peripheralDistributionOutside: Int = 0,
    val prevalenceGo: Int = 0,
    val quadrantDistributions: List<Int> = listOf(),
    // Values being one of the following: 25, 50, 75, 100, 125, 150, 175, 200, 225, 250
    val targetSizeDynamics: List<Int> = listOf(),
    val targetSize: Int = 0,
    val taskDuration: Int = 0,
    val targetDuration: Int = 0,
    val totalTargets: Int = 0,
    val delayBetweenTasks: Int = 0,
    val targetGos: List<Asset> = listOf(),
    val taskGos: List<Asset> = listOf(),
    val taskNoGos: List<Asset> = listOf(),
): ActivitySettings() {

    override fun validate(): List<InvalidActivitySettingField> {
        // Clearing first means the result reflects only this call, because the same inherited list
        // is filled on every run.
        validationErrors.clear()

        // Assets
        validateField("background", null != background, background, "must not be null")
        // The defaults are empty lists and a null background, so settings built without assets
        // fail these four checks.
        validateField("taskGos", taskGos.isNotEmpty(), taskGos, "must have at least 1 element")
        validateField("taskNoGos", taskNoGos.isNotEmpty(), taskNoGos, "must have at least 1 element")
        validateField("targetGos", targetGos.isNotEmpty(), targetGos, "must have at least 1 element")

        // Numbers
        validateField("delayBetweenTasks", 200 <= delayBetweenTasks && delayBetweenTasks < 2000 + 1, delayBetweenTasks, "must range from 200 to 2000")
        // The upper bound is written as "< 4000 + 1", which makes it inclusive: 4000 passes and
        // 4001 fails. The same pattern gives every numeric range below its inclusive top.
        validateField("targetDuration", 400 <= targetDuration && targetDuration < 4000 + 1, targetDuration, "must range from 400 to 4000")
        validateField("taskDuration", 400 <= taskDuration && taskDuration < 4000 + 1, taskDuration, "must range from 400 to 4000")
        validateField("totalTargets", 20 <= totalTargets && totalTargets < 240 + 1, totalTargets, "must range from 20 to 240")
        // The default of 0 fails here, because concurrent must be 1, 2 or 3.
        validateField("concurrent", 1 <= concurrent && concurrent < 3 + 1, concurrent, "must range from 1 to 3")
        // all returns true on an empty list, so an empty quadrantDistributions passes. Neither the
        // number of elements nor their sum is checked.
        validateField("quadrantDistributions", quadrantDistributions.all { 0 <= it && it < 100 + 1 }, quadrantDistributions, "all elements must range from 0 to 100")
        // Each of the three peripheral values is checked on its own, so 100, 100 and 100 all pass
        // even though nothing relates them.
        validateField("peripheralDistributionInside", 0 <= peripheralDistributionInside && peripheralDistributionInside < 100 + 1, peripheralDistributionInside, "must range from 0 to 100")
        validateField("peripheralDistributionMid", 0 <= peripheralDistributionMid && peripheralDistributionMid < 100 + 1, peripheralDistributionMid, "must range from 0 to 100")
        validateField("peripheralDistributionOutside", 0 <= peripheralDistributionOutside && peripheralDistributionOutside < 100 + 1, peripheralDistributionOutside, "must range from 0 to 100")
        validateField("prevalenceGo", 0 <= prevalenceGo && prevalenceGo < 100 + 1, prevalenceGo, "must range from 0 to 100")
        // Only 0 and 1 pass this check.
        validateField("sizeType", 0 <= sizeType && sizeType < 1 + 1, sizeType, "must range from 0 to 1")

        // Combos
        validateField("targetSizeDynamics", targetSizeDynamics.all { it in listOf(25, 50, 75, 100, 125, 150, 175, 200, 225, 250) }, targetSizeDynamics, "all elements must be one of the following: 25, 50, 75, 100, 125, 150, 175, 200, 225, 250")
        validateField("targetSize", targetSize in listOf(25, 50, 75, 100, 125, 150, 175, 200, 225, 250), targetSize, "must be one of the following: 25, 50, 75, 100, 125, 150, 175, 200, 225, 250")

        // This runs once, after every check, so it sees the outcome of all of them.
        reportValidationErrors()
        return validationErrors
    }

    /**
     * The result is built again on each access, in this order: background, targetGos, taskGos,
     * taskNoGos. The parentheses apply the imported plus to the nullable background and the first
     * list, then join the remaining lists onto that result.
     */
    override val assets: List<Asset> get() {
        return (background + targetGos) + taskGos + taskNoGos
    }

}
