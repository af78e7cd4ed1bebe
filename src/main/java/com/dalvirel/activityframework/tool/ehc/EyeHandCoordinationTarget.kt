/*
 * Describes one eye-hand coordination target by its id, position, asset, size and zone, with isGo
 * defaulting to true. appearTimeMs and hitTimeMs start null and are the only values that can be
 * changed later.
 */
package com.dalvirel.activityframework.tool.ehc

import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.baseframework.model.Asset

/**
 * Because appearTimeMs and hitTimeMs are constructor properties of a data class, setting them
 * changes equals and hashCode.
 */
data class EyeHandCoordinationTarget(
    override val id: Long,
    override val position: Offset,
    override val asset: Asset,
    override val size: Float,
    override val quadrant: Quadrant?,
    override val circle: CircleType,
    override val isGo: Boolean = true,
    override var appearTimeMs: Long? = null,
    override var hitTimeMs: Long? = null,
) : TargetUiModel()
