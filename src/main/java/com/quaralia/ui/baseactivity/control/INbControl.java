package com.quaralia.ui.baseactivity.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * The page's navigation bar.
 */
public interface INbControl {
    View getRoot();

    ViewHolder getViewHolder();

    void show();

    void hide();

    void hideLine();

    void showNbBack();

    void hideNbBack();

    void setNbTitle(String title);

    void setNbBackground(int color);

    /**
     * Nav bar events. Only the back button needs an answer; the others do nothing unless
     * overridden.
     */
    interface INbOnClick {
        void onNbBack();

        default void onNbLeft(View v) {
        }

        default void onNbTitle(View v) {
        }

        default void onNbSearch(String key) {
        }

        default void onNbSearchClear() {
        }

        default void onNbRight(View v, int index) {
        }
    }

    /**
     * Views of the bar. Index 0 of the right arrays is the right-most slot.
     */
    class ViewHolder {
        public RelativeLayout nbRoot;
        public NbImageView nbBack;
        public DrawableText nbLeftTv1;
        public DrawableText nbLeftTv2;
        public NbImageView nbLeftIv2;
        public TextView nbTitle;
        public NbImageView[] nbRightIvs;
        public NbTextView[] nbRightTvs;
        public View nbLine;
    }
}
