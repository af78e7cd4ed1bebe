/*
 * Shared registry that maps four string keys to lists of three PTTiming entries each. The map
 * stays empty until initTimings runs, so callers must call it before any lookup. Each call clears
 * the map and rebuilds every entry, which also throws away any edits callers made to the map or to
 * its lists.
 */
package com.dalvirel.activityframework.tool.tools.pt

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

object PTTimings {

    /**
     * JvmField exposes the map to Java callers as a plain static field, with no getter.
     */
    @JvmField
    var timings = HashMap<String, ArrayList<PTTiming>>()

    @JvmStatic
    fun initTimings() {
        // Clearing first means repeated calls end with exactly the same four keys and no stale
        // lists.
        timings.clear()

        // Each key gets its own new ArrayList, so no two keys share a list, even where span, color
        // and image hold equal values.
        var list: ArrayList<PTTiming> = ArrayList()
        list.add(PTTiming(2000, 1500, 500, 250, 500))
        list.add(PTTiming(2000, 1500, 500, 250, 250))
        list.add(PTTiming(2000, 1000, 250, 200, 100))
        timings.put("span", list)

        list = ArrayList()
        list.add(PTTiming(3000, 1500, 500, 250, 500))
        list.add(PTTiming(3000, 1500, 500, 250, 250))
        list.add(PTTiming(3000, 1500, 250, 250, 100))
        timings.put("speed", list)

        list = ArrayList()
        list.add(PTTiming(2000, 1500, 500, 250, 500))
        list.add(PTTiming(2000, 1500, 500, 250, 250))
        list.add(PTTiming(2000, 1000, 250, 200, 100))
        timings.put("color", list)

        list = ArrayList()
        list.add(PTTiming(2000, 1500, 500, 250, 500))
        list.add(PTTiming(2000, 1500, 500, 250, 250))
        list.add(PTTiming(2000, 1000, 250, 200, 100))
        timings.put("image", list)
    }

}
