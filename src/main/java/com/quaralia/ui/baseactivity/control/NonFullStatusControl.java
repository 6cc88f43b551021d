/*
 * Status page for empty or error states inside a given container. The status view is inflated on
 * the first showStatus and appended to the container, so it draws above children added earlier.
 * Later calls reuse it and only change image, text and visibility. hideStatus never hides the
 * container itself.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * Status (empty / error) page shown inside a given container. While shown, the optional content
 * view is hidden; without one, the status view covers the container.
 */
public class NonFullStatusControl {
    private final IPageControl pageControl;
    private final ViewGroup container;
    private final View content;
    private View statusView;

    public NonFullStatusControl(IPageControl pageControl, ViewGroup container, View content) {
        this.pageControl = pageControl;
        this.container = container;
        this.content = content;
    }

    public void showStatus(int imageRes, String text) {
        if (statusView == null) {
            statusView = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.ui_status_page, container, false);
            // With no content to hide, an opaque white background masks whatever else sits in the
            // container.
            if (content == null) {
                statusView.setBackgroundColor(0xFFFFFFFF);
            }
            container.addView(statusView);
        }
        ((ImageView) statusView.findViewById(R.id.ui_status_image)).setImageResource(imageRes);
        ((TextView) statusView.findViewById(R.id.ui_status_text)).setText(text);
        statusView.setVisibility(View.VISIBLE);
        // The container is forced visible as well, in case the caller had hidden it. hideStatus
        // leaves it visible.
        container.setVisibility(View.VISIBLE);
        if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Before any showStatus there is no status view, so only the content is made visible.
     */
    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }
}
