/*
 * Round avatar view with two drawing modes, switched by showDefault. One draws a coloured circle
 * with centred white text; the other clips the image drawable to a circle.
 * setBackgroundFontColorAndText clears the drawable and enters text mode. cancelDefaultPic returns
 * to the image and fades the view in when enableAnim is set.
 */
package com.quaralia.app.v820.widget.view.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：图片加载完成前显示色块加名字（setBackgroundFontColorAndText），cancelDefaultPic 后显示图片，
 * 开启动画时图片淡入
 */
public class HeadImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private boolean showDefault;
    private boolean enableAnim = true;
    private int defaultColor;
    private String defaultText = "";

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setBackgroundFontColorAndText(int color, String text) {
        defaultColor = color;
        defaultText = text == null ? "" : text;
        showDefault = true;
        setImageDrawable(null);
        invalidate();
    }

    public void cancelDefaultPic() {
        // Returns unless text mode is on, so a repeated call, or a call on a view that never
        // showed text, does not restart the fade.
        if (!showDefault) {
            return;
        }
        showDefault = false;
        if (enableAnim) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius uses the shorter side, so a 100x60 view gets a circle of radius 30 centred at
        // (50, 30).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (showDefault) {
            paint.setColor(defaultColor);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 0.7f);
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // until the text's vertical middle sits on cy.
            canvas.drawText(defaultText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // save/restore keeps the circular clip limited to this image draw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
