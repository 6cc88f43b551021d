/*
 * Draws a faint, repeated text watermark across its bounds, rotated -30 degrees about the centre.
 * The text is fixed at construction: a non-empty argument is used as is, otherwise the signed-in
 * user's display name and login id from the common info provider, or nothing when no user info is
 * available.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Repeats a text, turned by -30 degrees, over its whole bounds. An empty text marks the page with
 * the signed-in user's display name and login id.
 */
public class WaterMarkDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final float density;

    public WaterMarkDrawable(Context context, String text) {
        density = context.getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(text)) {
            org.json.JSONObject user = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
            // With an empty login id the trailing space is trimmed away; when both parts are empty
            // the text is empty and draw paints nothing.
            text = user == null ? "" : (user.optString("displayname") + " " + user.optString("loginid")).trim();
        }
        this.text = text;
        // Black at alpha 0x1A; a later setAlpha replaces that alpha.
        paint.setColor(0x1A000000);
        paint.setTextSize(14 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect b = getBounds();
        float step = paint.measureText(text) + 60 * density;
        float lineGap = 80 * density;
        // The grid spans the bounds' diagonal around the centre, so the rotated rows still reach
        // every corner: 1080 by 1920 px gives 2202, about 1101 px each way.
        int diagonal = (int) Math.hypot(b.width(), b.height());
        canvas.save();
        canvas.rotate(-30, b.exactCenterX(), b.exactCenterY());
        for (float y = b.exactCenterY() - diagonal / 2f; y < b.exactCenterY() + diagonal / 2f; y += lineGap) {
            for (float x = b.exactCenterX() - diagonal / 2f; x < b.exactCenterX() + diagonal / 2f; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
