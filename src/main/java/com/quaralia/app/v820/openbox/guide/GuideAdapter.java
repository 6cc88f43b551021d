/*
 * Feeds a ViewPager with one full-size, center-cropped ImageView per drawable resource id in pics.
 * The constructor builds every view up front, instantiateItem attaches the cached view for a
 * position and has Glide fill it, and destroyItem detaches that same view again.
 */
package com.quaralia.app.v820.openbox.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;

@Deprecated
public class GuideAdapter extends PagerAdapter {


    Context context;
    public final int[] pics;//图片资源文件
    public final ImageView[] ivs;

    public Context getContext() {
        return context;
    }

    public GuideAdapter(Context context, int[] pics) {
        this.context = context;
        this.pics = pics;
        // Indexed like pics, so ivs[position] is always the view for pics[position]; a view is
        // reused each time its page comes back.
        this.ivs = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            ivs[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return pics.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page key returned to the pager, which is why isViewFromObject
        // only needs a reference comparison.
        ImageView iv = ivs[position];
        container.addView(iv, 0);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_init_bg)
                .error(R.mipmap.img_init_bg);
        Glide.with(context).load(pics[position]).apply(options).into(iv);
        return iv;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for the position rather than the passed object; both are the
        // same instance here.
        container.removeView(ivs[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
