package com.quaralia.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * Sticky section list that grows with its content up to a maximum height.
 */
public class MaxHeightStickySectionLayout extends QMUIStickySectionLayout {
    private int maxHeight;

    public MaxHeightStickySectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxHeight in px; 0 or less for no limit
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
