/*
 * Plain RelativeLayout subclass that adds no behaviour, with only the attribute-set constructor
 * that layout inflation calls.
 */
package com.dalvirel.senaptecremote.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GameMenuView extends RelativeLayout {
    public GameMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
