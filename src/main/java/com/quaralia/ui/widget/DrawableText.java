package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * TextView with one sized compound drawable. Directions: 1 top, 2 left, 3 right, 4 bottom.
 */
public class DrawableText extends TextView {

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, String text, int drawableRes, int direction, int width, int height) {
        super(context);
        setText(text);
        setDrawable(drawableRes, direction, width, height);
    }

    public void setDrawable(int drawableRes, int direction) {
        setDrawable(drawableRes, direction, -1, -1);
    }

    /**
     * @param width  drawable width in px, or -1 for its own size
     * @param height drawable height in px, or -1 for its own size
     */
    public void setDrawable(int drawableRes, int direction, int width, int height) {
        Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
        if (d != null) {
            d.setBounds(0, 0, width < 0 ? d.getIntrinsicWidth() : width, height < 0 ? d.getIntrinsicHeight() : height);
        }
        setCompoundDrawables(direction == 2 ? d : null, direction == 1 ? d : null,
                direction == 3 ? d : null, direction == 4 ? d : null);
    }

    /**
     * Layout params of this view, created as wrap-content LinearLayout params when it has none.
     */
    public ViewGroup.MarginLayoutParams getMyLayoutParams() {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }
}
