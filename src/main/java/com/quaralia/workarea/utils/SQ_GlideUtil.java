/*
 * Provides Glide bitmap listeners that resize an ImageView's layout params once the bitmap
 * arrives. One matches the view to the bitmap's pixel size; the other keeps the view's width and
 * derives its height from the bitmap's aspect ratio.
 */
package com.quaralia.workarea.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SQ_GlideUtil {
    /**
     * Sets the view's layout width and height to the bitmap's pixel size, e.g. a 48x32 bitmap
     * gives 48x32 px.
     */
    public static RequestListener<Bitmap> newFixSizeListener(ImageView imageView) {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = resource.getHeight();
                params.width = resource.getWidth();
                imageView.setLayoutParams(params);
                // Returning false keeps Glide setting the bitmap into the target after the resize.
                return false;
            }

        };
    }

    /**
     * Forces FIT_XY so the image fills the width it is stretched to, then sets only the height.
     */
    public static RequestListener<Bitmap> newFixWidthListener(ImageView imageView) {

        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Worked example: a width of 300 with 10 px of padding on each side gives 280. A
                // 200x100 bitmap then gives 280*100/200 = 140, plus 5 top and 5 bottom padding, so
                // the height is 150. Before layout getWidth() is 0, which leaves the height at the
                // padding alone.
                int maxWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                params.height = (int) ((float) maxWidth * resource.getHeight() / resource.getWidth() + imageView.getPaddingTop() + imageView.getPaddingBottom());
                imageView.setLayoutParams(params);
                return false;
            }
        };

    }

}
