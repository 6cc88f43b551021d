package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Nav bar image; can be clipped to a circle (e.g. for a head photo). Its content description, when set, is
 * shown as a short word at the bottom, under the picture.
 */
public class NbImageView extends ImageView {
    private static final ViewOutlineProvider OVAL = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    };
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(boolean round) {
        setOutlineProvider(round ? OVAL : ViewOutlineProvider.BACKGROUND);
        setClipToOutline(round);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        wordPaint.setColor(0xFF2E3033);
        wordPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // a white halo keeps the word readable on the coloured nav bar and on light pages alike
        wordPaint.setShadowLayer(3 * getResources().getDisplayMetrics().density, 0, 0, 0xFFFFFFFF);
        canvas.drawText(word.toString(), getWidth() / 2f, getHeight() - wordPaint.descent(), wordPaint);
    }
}
