package com.quaralia.app.v820.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;

import org.json.JSONObject;

/**
 * 启动参数 enable_watermark 为 "1" 时，在页面上平铺当前用户的姓名与账号水印
 */
public class WaterMarkUtil {

    public static void showWaterMark(IPageControl pageControl) {
        if (pageControl != null && pageControl.getActivity() != null) {
            showFrameLayoutWaterMark(pageControl.getActivity().findViewById(android.R.id.content));
        }
    }

    public static void showFrameLayoutWaterMark(FrameLayout layout) {
        if (layout == null || !TextUtils.equals("1", LocalKVUtil.INSTANCE.getConfigValue("enable_watermark"))) {
            return;
        }
        JSONObject user = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
        String text = (user.optString("displayname") + " " + user.optString("loginid")).trim();
        layout.setForeground(new WaterMarkDrawable(text, layout.getResources().getDisplayMetrics().density));
    }

    static class WaterMarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final float density;

        WaterMarkDrawable(String text, float density) {
            this.text = text;
            this.density = density;
            paint.setColor(0x1A000000);
            paint.setTextSize(14 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float stepX = paint.measureText(text) + 60 * density;
            float stepY = 100 * density;
            canvas.save();
            canvas.rotate(-30, b.centerX(), b.centerY());
            int size = Math.max(b.width(), b.height());
            for (float y = -size; y < 2 * size; y += stepY) {
                for (float x = -size; x < 2 * size; x += stepX) {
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
}
