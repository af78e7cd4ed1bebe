/*
 * Holds one split-attention target with two mutable timestamps. isTask decides whether
 * SplitAttentionStatistics counts it as a task or as a peripheral stimulus, and isGo decides
 * whether hitting it is correct.
 */
package com.dalvirel.activityframework.tool.sa

import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.baseframework.model.Asset

data class SplitAttentionTarget(
    override val id: Long,
    override val position: Offset,
    override val isGo: Boolean,
    override val asset: Asset,
    override val size: Float,
    override val quadrant: Quadrant? = null,
    override val circle: CircleType,
    val isTask: Boolean = false,
    val isVisible: Boolean = true,
    override var appearTimeMs: Long? = null,
    override var hitTimeMs: Long? = null
) : TargetUiModel()
