/*
 * Applies a font file named by an optional XML attribute, loaded through the shared typeface
 * cache, except in the layout editor.
 */
package com.dalvirel.activityframework.task.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalvirel.activityframework.R

class KHCustomTextView : AppCompatTextView {
    /**
     * Created from code with no attributes, so the view keeps its default typeface.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KHCustomTextView)

            val typeface = typedArray.getString(R.styleable.KHCustomTextView_typeface)
            // The name is read into a string before recycling, so releasing the typed array here
            // does not affect it.
            typedArray.recycle()

            if (typeface != null) {
                setTypeface(TypeFaceProvider.getTypeFace(getContext(), typeface))
            }
        }
    }

    /**
     * Does the same as the two-argument constructor; defStyle is only passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KHCustomTextView)

            val typeface = typedArray.getString(R.styleable.KHCustomTextView_typeface)
            typedArray.recycle()

            if (typeface != null) {
                setTypeface(TypeFaceProvider.getTypeFace(getContext(), typeface))
            }
        }

    }
}
