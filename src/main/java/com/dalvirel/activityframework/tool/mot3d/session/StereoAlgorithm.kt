/*
 * Lists the stereo modes that RenderSettings.stereoAlgorithm chooses between.
 */
package com.dalvirel.activityframework.tool.mot3d.session

/**
 * Stereo rendering algorithms.
 */
enum class StereoAlgorithm {
    ANAGLYPH_SIMPLE,
    /**
     * RenderSettings default, and the only value that makes useDuboisAnaglyph true.
     */
    ANAGLYPH_DUBOIS,
    SIDE_BY_SIDE,
    OVER_UNDER
}
