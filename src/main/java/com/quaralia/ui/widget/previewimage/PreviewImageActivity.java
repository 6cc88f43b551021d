/*
 * Reads the photo list and the start index from its intent and shows them in a ViewPager built in
 * code, with one ImageView per page loaded through Glide. A tap on any page finishes the activity.
 * finish() then applies the transition pair carried in the intent.
 */
package com.quaralia.ui.widget.previewimage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pager of images; a tap closes it.
 */
public class PreviewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding the action bar lets the pager fill the screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ArrayList<String> photos = getIntent().getStringArrayListExtra(PreviewImage.EXTRA_PHOTOS);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list gives an empty pager instead of a crash.
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Identity works because instantiateItem returns the view itself as the page key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any image closes the whole preview, not just that page.
                iv.setOnClickListener(v -> finish());
                Glide.with(iv).load(photos.get(position)).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range index into the adapter's bounds; for example, 5 with 3
        // photos shows the last photo.
        pager.setCurrentItem(getIntent().getIntExtra(PreviewImage.EXTRA_CURRENT, 0));
        setContentView(pager);
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow super.finish() directly to replace the default
        // closing animation.
        super.finish();
        int[] anim = getIntent().getIntArrayExtra(PreviewImage.EXTRA_EXIT_ANIM);
        if (anim != null) {
            overridePendingTransition(anim[0], anim[1]);
        }
    }
}
