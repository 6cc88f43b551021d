/*
 * Card body with two module slots, each made of an icon and a name. initBody inflates the
 * two-module layout into rlCardBody and caches both slots' views and their constraint groups. The
 * name and icon setters each write to one slot, and the click setters put one listener on every
 * view a slot's group references.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ModuleCard_Two extends AbsGridCardView {
    public Group group2;
    public Group group1;

    public QMUIRadiusImageView getQivIcon1() {
        return qivIcon1;
    }

    public TextView getTvName1() {
        return tvName1;
    }

    public QMUIRadiusImageView getQivIcon2() {
        return qivIcon2;
    }

    public TextView getTvName2() {
        return tvName2;
    }

    /**
     * Assigned in initBody; the slot setters need that to have happened first.
     */
    public QMUIRadiusImageView qivIcon1;
    public TextView tvName1;
    public QMUIRadiusImageView qivIcon2;
    public TextView tvName2;
    public void setModuleName1(String name) {
        tvName1.setText(name);
    }
    /**
     * Glide loads any model it accepts into the first slot's icon, tied to this view.
     */
    public void setModuleIcon1(Object model) {
        Glide.with(this).load(model).into(qivIcon1);
    }
    public void setModuleName2(String name) {
        tvName2.setText(name);
    }
    /**
     * Same loading as the first slot, into the second slot's icon.
     */
    public void setModuleIcon2(Object model) {
        Glide.with(this).load(model).into(qivIcon2);
    }

    /**
     * The listener goes on each view in the group of slot 1 only. Slot 2 has its own setter.
     */
    public void setOnClickFirstListener(View.OnClickListener onClickListener) {
        setGroupClickListener(group1, onClickListener);
    }

    /**
     * Works like the first-slot setter, but for the views referenced by group2.
     */
    public void setOnClickSecondListener(View.OnClickListener onClickListener) {
        setGroupClickListener(group2, onClickListener);
    }

    /**
     * A constraint Group only lists view ids, so each referenced id is resolved and given the
     * listener, and ids with no matching view are skipped. Calling it again replaces the listener
     * on those views.
     */
    private void setGroupClickListener(Group group, View.OnClickListener onClickListener) {
        for (int id : group.getReferencedIds()) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    public ModuleCard_Two(Context context) {
        super(context);
    }

    public ModuleCard_Two(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initBody(Context context) {
        // Inflated with attachToRoot true, so the ids below resolve within this card.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_two_module, rlCardBody, true);
        qivIcon1 = findViewById(R.id.qiv_icon1);
        qivIcon2 = findViewById(R.id.qiv_icon2);
        tvName1 = findViewById(R.id.tv_name1);
        tvName2 = findViewById(R.id.tv_name2);
        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
    }
}
