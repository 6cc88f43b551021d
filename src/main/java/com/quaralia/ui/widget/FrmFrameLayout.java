/*
 * A FrameLayout with nothing added: both constructors hand straight to the superclass, so it lays
 * out exactly like FrameLayout.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrmFrameLayout extends FrameLayout {
    public FrmFrameLayout(Context context) {
        super(context);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
