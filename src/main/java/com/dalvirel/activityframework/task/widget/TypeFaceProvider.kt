/*
 * Creates typefaces from asset font files, keyed by file name, and later requests for a stored
 * name return that typeface.
 */
package com.dalvirel.activityframework.task.widget

import android.content.Context
import android.graphics.Typeface
import java.util.Hashtable

object TypeFaceProvider {
    /**
     * The table starts with capacity four and grows as more names are added.
     */
    private val sTypeFaces = Hashtable<String, Typeface>(4)

    fun getTypeFace(context: Context, fileName: String): Typeface {
        var tf = sTypeFaces[fileName]
        if (tf == null) {
            tf = Typeface.createFromAsset(context.assets, fileName)
            sTypeFaces[fileName] = tf
        }
        return tf
    }
}
