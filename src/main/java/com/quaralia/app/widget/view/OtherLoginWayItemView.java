/*
 * Inflates one option row into this LinearLayout and keeps its icon, name and explanation views
 * for the caller and for subclasses.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * One option in a list of verification ways: icon, name and an arrow.
 */
public class OtherLoginWayItemView extends LinearLayout {
    protected final ImageView ivIcon;
    protected final TextView tvText;
    protected final TextView tvExplain;

    public OtherLoginWayItemView(Context context) {
        super(context);
        // Passing true attaches the inflated layout to this view, so the three lookups below
        // search inside this view.
        LayoutInflater.from(context).inflate(R.layout.appw_other_way_item, this, true);
        ivIcon = findViewById(R.id.appw_iv_way_icon);
        tvText = findViewById(R.id.appw_tv_way_text);
        // Not shown or hidden here; the subclass sets its text and visibility.
        tvExplain = findViewById(R.id.appw_tv_way_explain);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public void setText(String text) {
        tvText.setText(text);
    }
}
