/*
 * Hit-test outcome; a miss keeps distance Float.MAX_VALUE and objectIndex -1.
 */
package com.dalvirel.activityframework.tool.mot3d.orbital

data class CylinderHitResult(
    val hit: Boolean,
    val distance: Float = Float.MAX_VALUE,
    val objectIndex: Int = -1
)
