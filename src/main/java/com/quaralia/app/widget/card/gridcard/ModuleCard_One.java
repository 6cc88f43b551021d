/*
 * Card body that shows a single module. initBody inflates the one-module layout into rlCardBody
 * and caches its icon, name and enter views, which the setters and the click method then use
 * directly, so those setters depend on initBody having run first.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ModuleCard_One extends AbsGridCardView {
    /**
     * Looked up in initBody but not used inside this class.
     */
    public Group groupEnter;

    public QMUIRadiusImageView getQivIcon() {
        return qivIcon;
    }

    public TextView getTvName() {
        return tvName;
    }

    public QMUIRadiusImageView qivIcon;
    public TextView tvName;
    public TextView tvEnter;
    public ImageView ivEnter;

    public void setModuleName(String name) {
        tvName.setText(name);
    }

    /**
     * The model goes straight to Glide, so any source Glide accepts works, and the load is tied to
     * this view.
     */
    public void setModuleIcon(Object model) {
        Glide.with(this).load(model).into(qivIcon);
    }

    /**
     * The listener is set on the enter text and icon.
     */
    public void setOnClickEnterListener(View.OnClickListener onClickListener) {
        tvEnter.setOnClickListener(onClickListener);
        ivEnter.setOnClickListener(onClickListener);
    }

    public ModuleCard_One(Context context) {
        super(context);
    }

    public ModuleCard_One(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    public ModuleCard_One(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_One(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initBody(Context context) {
        // attachToRoot is true, so the layout becomes a child of rlCardBody before the lookups
        // below run.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_one_module, rlCardBody, true);
        qivIcon = findViewById(R.id.qiv_icon);
        tvName = findViewById(R.id.tv_name);
        tvEnter = findViewById(R.id.tv_enter);
        ivEnter = findViewById(R.id.iv_enter);
        groupEnter = findViewById(R.id.group_enter);
    }
}
