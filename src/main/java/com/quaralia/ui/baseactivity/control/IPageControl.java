/*
 * Contract between a page (an activity or a fragment) and the frame built around it. The page
 * calls initBaseView first: getNbBar, getBaseContent, setLayout, setTitle and getStatusPage rely
 * on the views it creates, and in PageControl they are null before that call. The page is expected
 * to forward its onResume, onStop, onDestroy and permission results, and to call startActivity and
 * finish so that transitions play.
 */
package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Everything a page (activity or fragment) shows around its own layout: nav bar, content frame,
 * status page, loading dialog, toasts and transitions.
 */
public interface IPageControl {
    View initBaseView(LayoutInflater inflater, ViewGroup container);

    Context getContext();

    Activity getActivity();

    Fragment getFragment();

    INbControl getNbBar();

    INbControl.INbOnClick getNbOnClick();

    FrameLayout getBaseContent();

    View getContentRoot();

    void setLayout(int layoutResID);

    void setLayout(View view);

    void setTitle(String title);

    NonFullStatusControl getStatusPage();

    void setStatusPage(NonFullStatusControl statusPage);

    void showLoading();

    void showLoading(String info);

    void showLoading(String info, Boolean isCancel);

    void hideLoading();

    void toast(String text);

    void setStatusBarFontIconDark(boolean dark);

    void setEnterAnimEnable(boolean enable);

    void setExitAnimEnable(boolean enable);

    void enableSlidClose(boolean enable);

    /**
     * Call this right after the page has started another activity, so the enter transition can be
     * overridden.
     */
    void startActivity();

    void finish();

    void onResume();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
