package com.quaralia.ui.widget.banner.lib.anim.select;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Played on the banner indicator that becomes selected: it grows from 70% to full size.
 */
public class ZoomInEnter {
    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f));
        set.setDuration(200).start();
    }
}
