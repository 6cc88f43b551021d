package com.quaralia.core.util.io;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaralia.core.net.OkHttpUtil;

/**
 * User avatars: the picture at the URL when there is one (loaded with the user's token), otherwise
 * a coloured round block with the last two characters of the name. The URL is kept as the image
 * view's tag.
 */
public class ImageUtil {
    private static final int[] COLORS = {0xFF2E6BE5, 0xFF1EB27A, 0xFFF5A623, 0xFFE5574B, 0xFF7B61FF, 0xFF13A8C2};

    public static void showUserHead(ImageView iv, TextView tv, String name, String url) {
        showUserHead(iv, tv, name, url, -1, 0);
    }

    /**
     * @param bgColor   colour of the name block; -1 picks one from the name
     * @param textColor colour of the name; 0 for white
     */
    public static void showUserHead(ImageView iv, TextView tv, String name, String url, int bgColor, int textColor) {
        iv.setTag(url == null ? "" : url);
        if (TextUtils.isEmpty(url)) {
            Glide.with(iv.getContext().getApplicationContext()).clear(iv);
            showName(iv, tv, name, bgColor, textColor);
            return;
        }
        tv.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Authorization", OkHttpUtil.getHeaderToken()).build());
        Glide.with(iv).load(glideUrl).circleCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                iv.post(() -> showName(iv, tv, name, bgColor, textColor));
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(iv);
    }

    private static void showName(ImageView iv, TextView tv, String name, int bgColor, int textColor) {
        String text = name == null ? "" : name.length() > 2 ? name.substring(name.length() - 2) : name;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(bgColor != -1 ? bgColor : COLORS[Math.abs(text.hashCode()) % COLORS.length]);
        iv.setImageDrawable(circle);
        iv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setTextColor(textColor == 0 ? Color.WHITE : textColor);
        tv.setVisibility(View.VISIBLE);
    }
}
