/*
 * A TextView with nothing added; both constructors hand straight to TextView, so it measures and
 * draws just as TextView does.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NbTextView extends TextView {
    public NbTextView(Context context) {
        super(context);
    }

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
