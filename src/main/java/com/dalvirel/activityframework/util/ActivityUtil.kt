/*
 * Maps each evaluation ActivityType to its localized display name and description, and the
 * isForEvaluation extension marks the same ten types as the evaluation set. getName and getDesc
 * resolve text through the given Context's resources, so the strings follow that Context's current
 * locale. Any other ActivityType yields an empty string rather than an error, so callers should
 * filter with isForEvaluation first if a blank label is unwanted.
 */
package com.dalvirel.activityframework.util

import android.content.Context
import com.dalvirel.activityframework.R
import com.dalvirel.baseframework.constant.ActivityType

object ActivityUtil {
    /**
     * Has one branch per type listed in isForEvaluation; a type added to that list also needs a
     * branch here, or its name silently comes back empty.
     */
    fun getName(context: Context, task: ActivityType): String {
        return when (task) {
            ActivityType.VISUAL_CLARITY -> context.getString(R.string.visual_clarity)
            ActivityType.CONTRAST_SENSITIVITY -> context.getString(R.string.contrast_sensitivity)
            ActivityType.DEPTH_SENSITIVITY -> context.getString(R.string.depth_sensitivity)
            ActivityType.TARGET_CAPTURE -> context.getString(R.string.target_capture)
            ActivityType.PERCEPTION_SPAN -> context.getString(R.string.perception_span_task_label)
            ActivityType.MULTIPLE_OBJECT_TRACKING -> context.getString(R.string.multiple_object_tracking)
            ActivityType.REACTION_TIME -> context.getString(R.string.reaction_time)
            ActivityType.PERIPHERAL_REACTION -> context.getString(R.string.peripheral_reaction)
            ActivityType.GO_NO_GO -> context.getString(R.string.go_nogo)
            ActivityType.NEAR_FAR_QUICKNESS -> context.getString(R.string.near_far_quickness)
            else -> { "" }
        }
    }

    /**
     * Mirrors the branches of getName, so a type handled in one when-expression but not the other
     * ends up with a name and an empty description, or the reverse.
     */
    fun getDesc(context: Context, task: ActivityType): String {
        return when (task) {
            ActivityType.VISUAL_CLARITY -> context.getString(R.string.visual_clarity_desc)
            ActivityType.CONTRAST_SENSITIVITY -> context.getString(R.string.contrast_sensitivity_desc)
            ActivityType.DEPTH_SENSITIVITY -> context.getString(R.string.depth_sensitivity_desc)
            ActivityType.TARGET_CAPTURE -> context.getString(R.string.target_capture_desc)
            ActivityType.PERCEPTION_SPAN -> context.getString(R.string.perception_span_desc)
            ActivityType.MULTIPLE_OBJECT_TRACKING -> context.getString(R.string.multiple_object_tracking_desc)
            ActivityType.REACTION_TIME -> context.getString(R.string.reaction_time_desc)
            ActivityType.PERIPHERAL_REACTION -> context.getString(R.string.eye_hand_coordination_desc)
            ActivityType.GO_NO_GO -> context.getString(R.string.go_nogo_desc)
            ActivityType.NEAR_FAR_QUICKNESS -> context.getString(R.string.near_far_quickness_desc)
            else -> { "" }
        }
    }
}

/**
 * The evaluation tasks: the types TaskFragment runs, which ActivityUtil names and describes.
 */
val ActivityType.isForEvaluation: Boolean
    get() = this in listOf(
        ActivityType.VISUAL_CLARITY, ActivityType.CONTRAST_SENSITIVITY, ActivityType.DEPTH_SENSITIVITY,
        ActivityType.TARGET_CAPTURE, ActivityType.PERCEPTION_SPAN, ActivityType.MULTIPLE_OBJECT_TRACKING,
        ActivityType.REACTION_TIME, ActivityType.PERIPHERAL_REACTION, ActivityType.GO_NO_GO,
        ActivityType.NEAR_FAR_QUICKNESS
    )
