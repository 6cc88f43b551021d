/*
 * Adds an about menu, a reload control and an options object to the applet page; the options
 * object is passed to the menu's show listener. onActivityCreated creates the control before the
 * base setup and adds the "···" button on non-fullscreen pages. It also registers with EventBus so
 * a re-enter event can reload the page; onDestroyView unregisters.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.view.Epth5OfflineEjsFragment;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.common.Epth5AppletsAboutActionsManager;
import com.quaralia.ejs.h5applets.control.Epth5AppletsLoaderControl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An applet's page: its "..." navigation button opens the about menu; event 9002 with its appid
 * (re-enter) loads it again.
 */
public class Epth5AppletsFragment extends Epth5OfflineEjsFragment {
    /**
     * Null until onActivityCreated runs.
     */
    private Epth5AppletsLoaderControl control;
    /**
     * Used for every menu build; updateAddCommon writes "added" here for show listeners to read.
     */
    private final JsonObject options = new JsonObject();

    public static Epth5AppletsFragment newInstance(EJSBean bean, Epth5Bean epth5Bean) {
        Epth5AppletsFragment fragment = withArguments(new Epth5AppletsFragment(), bean, false);
        // The applet bean goes into the same arguments bundle, so getEpth5Bean can read it back
        // after the fragment is recreated.
        fragment.requireArguments().putSerializable("epth5", epth5Bean);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        control = new Epth5AppletsLoaderControl(this);
        super.onActivityCreated(savedInstanceState);
        // pageStyle 1 is the non-fullscreen style set by the launcher; fullscreen pages get no
        // menu button.
        if (bean.pageStyle == 1) {
            TextView more = pageControl.getNbBar().getViewHolder().nbRightTvs[0];
            more.setText("···");
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> showAboutActions());
        }
        // EventBus throws when an object registers twice, so the check guards against repeated
        // calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Reloads only when the event names this applet; for example, data with appid "x" reloads
        // only pages of applet x. It runs on the main thread, as the web view requires.
        if (event.type == 9002 && event.data != null && getEpth5Bean().getAppid().equals(event.data.get("appid"))) {
            control.reload();
        }
    }

    /**
     * The about menu for this applet (may wait for other threads: call off the main thread).
     */
    public List<AboutActionBean> getAboutActions() {
        return Epth5AppletsAboutActionsManager.getActions(requireContext().getApplicationContext(), getEpth5Bean(), options);
    }

    private void showAboutActions() {
        // The menu is built on a worker thread because show listeners may block; the dialog is
        // then posted back to the web view's thread.
        new Thread(() -> {
            List<AboutActionBean> actions = getAboutActions();
            webView.post(() -> {
                // The fragment may have been detached while the list was being built; in that case
                // no dialog is shown.
                if (!isAdded()) {
                    return;
                }
                String[] titles = new String[actions.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = actions.get(i).getShowTitle();
                }
                // The click uses the same list the titles came from, so index which maps to the
                // entry shown.
                new AlertDialog.Builder(requireContext()).setItems(titles,
                        (d, which) -> Epth5AppletsAboutActionsManager.performActionClick(this, actions.get(which))).show();
            });
        }).start();
    }

    /**
     * Records whether the applet is among the user's common apps ("1" or "0").
     */
    public void updateAddCommon(String added) {
        options.addProperty("added", added);
    }

    public Epth5Bean getEpth5Bean() {
        return (Epth5Bean) requireArguments().getSerializable("epth5");
    }

    public Epth5AppletsLoaderControl getEpth5Control() {
        return control;
    }
}
