/*
 * RelativeLayout subclass that clears the will-not-draw flag, so the framework calls its onDraw,
 * which a ViewGroup otherwise skips.
 */
package com.dalvirel.senaptecremote.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TouchInputView extends RelativeLayout {
    public TouchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }
}
