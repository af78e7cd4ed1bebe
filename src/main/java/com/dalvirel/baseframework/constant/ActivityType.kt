package com.dalvirel.baseframework.constant

/**
 * id is the backend's activity id (the "activity" key of settings and results). Evaluation tasks
 * use 16–25, as RankingHelper and the statistical profiles key them; 0 is no known activity.
 * activitySettingConstantId is the fixed activity setting a result refers to when it has none of
 * its own.
 */
enum class ActivityType(val id: Int, val activitySettingConstantId: Long? = null) {
    INVALID(0),
    KEEP_AWAY(1),
    RECOGNITION_SPEED(2),
    CHOICE_REACTION(3),
    SPLIT_ATTENTION(4),
    EYE_HAND_COORDINATION(5),
    DYNAMIC_VISION(6),
    RESPONSE_INHIBITION(7),
    SPATIAL_SEQUENCE(8),
    SPATIAL_MEMORY(9),
    DEPTH_PERCEPTION(10),
    NEAR_FAR_SHIFT(11),
    SHAPE_CANCELLATION(12),
    COPY_AND_TRACE(13),
    VISUAL_SEARCH(14),
    DYNAMIC_BALANCE(15),
    MULTIPLE_OBJECT_TRACKING(16),
    GO_NO_GO(17),
    CONTRAST_SENSITIVITY(18),
    NEAR_FAR_QUICKNESS(19),
    VISUAL_CLARITY(20),
    PERCEPTION_SPAN(21),
    TARGET_CAPTURE(22),
    REACTION_TIME(23),
    PERIPHERAL_REACTION(24),
    DEPTH_SENSITIVITY(25),
    POSTURAL_SWAY(26),
    MOT_3D(27),
    SACCADE(28),
    FIXATION(29),
    PURSUIT(30);

    /** The readable name, e.g. "Keep Away" for KEEP_AWAY. */
    val desc: String
        get() = name.split('_').joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }

    companion object {
        /**
         * The entry with this id; a null or unknown id gives INVALID.
         */
        fun valueOfOrInvalid(id: Int?): ActivityType = entries.find { it.id == id } ?: INVALID
    }
}
