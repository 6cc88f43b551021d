package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DrawableText that shows a masked value while keeping the real one.
 */
public class SafeDrawableText extends DrawableText {
    private String realText;

    public SafeDrawableText(Context context) {
        super(context);
    }

    public SafeDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getRealText() {
        return realText;
    }
}
