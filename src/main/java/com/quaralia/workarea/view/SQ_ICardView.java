/*
 * Declares the operations of a card-style view: a title bar with buttons and right-hand icons, a
 * popup menu, a content container that takes a plain view or a fragment, a tip line, a row of
 * action buttons and a divider line. The visible parts can each be shown or hidden independently.
 */
package com.quaralia.workarea.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaralia.ui.widget.popmenu.FrmPopMenu;

/**
 * 卡片view接口
 */
public interface SQ_ICardView {

    void addTitleBtn(String btnText, View.OnClickListener onClickListener);

    void addTitleRightIcon(int iconID, View.OnClickListener onClickListener);

    void addTitleRightIcon(String iconUrl, View.OnClickListener onClickListener);

    void showPopMenu(FrmPopMenu menu);

    void hideTitleBar();

    void showTitleBar();

    void hide();

    void show();

    void setTitle(String title, String titleSmall);

    void addContent(View view, int margin);

    /**
     * Fragment variant of addContent; the activity and tag are passed alongside the fragment,
     * unlike the plain-view variant.
     */
    void addContent(AppCompatActivity appCompatActivity, Fragment fragment, int margin, String tag);

    FrameLayout getContentContainer();

    void hideTip();

    void showTip(String tip);

    /**
     * The click callback type is the one nested in SQ_CardView, so implementers depend on that
     * class.
     */
    void addActionBtns(String[] btns, SQ_CardView.ActionBtnClickListener click);

    void setContentHeightByUnit(float size);

    void hideActionBar();

    void showActionBar();

    void hideLine();

    void setTitle(String cardTitle, int color);
}
