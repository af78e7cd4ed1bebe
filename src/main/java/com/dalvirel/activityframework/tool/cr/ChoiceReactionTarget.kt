/*
 * Describes one choice-reaction target as a TargetUiModel data record. It carries position, the
 * GO/NO-GO flag, region and timing, plus the distractor and expiry flags that
 * ChoiceReactionStatistics checks before scoring a hit. The asset and size it exposes are derived
 * from isDistractor rather than stored.
 */
package com.dalvirel.activityframework.tool.cr

import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.baseframework.model.Asset

data class ChoiceReactionTarget(
    override val id: Long,
    override val position: Offset,
    override val isGo: Boolean,

    // Used for distractors too when distractAsset is null
    val normalAsset: Asset,
    val normalSize: Float,

    // Nullable
    override val quadrant: Quadrant? = null,
    override val circle: CircleType,

    // Distractors
    val isDistractor: Boolean,
    var distractAsset: Asset? = null,
    var distractSize: Float = 0f,

    // Expired
    val isExpired: Boolean = false,

    // Visible
    val isVisible: Boolean = true,

    // Presentation/Hit times
    override var appearTimeMs: Long? = null,
    override var hitTimeMs: Long? = null,
) : TargetUiModel() {
    override val asset: Asset
        get() = if (!isDistractor) normalAsset else (distractAsset ?: normalAsset)

    /**
     * Unlike asset, a distractor has no fallback here: it reports distractSize, which stays 0f
     * unless set.
     */
    override val size: Float
        get() = if (!isDistractor) normalSize else distractSize
}
