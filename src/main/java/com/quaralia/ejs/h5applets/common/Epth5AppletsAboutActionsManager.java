/*
 * Builds the about menu for an applet and hands its clicks to the app. getActions creates the
 * default entries, skipping those that need platform detail when none is known. It then appends
 * the create listener's entries and lets the show listener adjust or drop each one. Clicks go
 * through performActionClick to the click listener. Listeners live in static fields, one of each
 * kind, and a new registration replaces the old. shareApplets and addAppletsDesktopShortcut are
 * helpers a click handler can call for two of the actions.
 */
package com.quaralia.ejs.h5applets.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "about" menu of applets: default actions plus the app's, filtered and handled by the app's
 * listeners.
 */
public class Epth5AppletsAboutActionsManager {
    /** {action id, title}; the first five need the applet's platform detail. */
    private static final int[][] DEFAULT_ACTIONS = {
            {R.id.epth5_user_action_addusual, R.string.epth5_add_uasual},
            {R.id.epth5_user_action_intro, R.string.ejs_action_intro},
            {R.id.epth5_user_action_addshortcut, R.string.ejs_action_addshortcut},
            {R.id.epth5_setting_action_opinion, R.string.ejs_action_opinion},
            {R.id.epth5_setting_action_problem, R.string.ejs_action_problem},
            {R.id.epth5_user_action_share, R.string.ejs_action_share},
            {R.id.epth5_user_action_addwork, R.string.ejs_action_addwork},
            {R.id.epth5_setting_action_float, R.string.ejs_action_float},
            {R.id.epth5_setting_action_reenter, R.string.ejs_action_reenter},
            {R.id.epth5_setting_action_check_update, R.string.ejs_action_check_update},
            {R.id.epth5_setting_action_setting, R.string.ejs_action_setting}};
    /**
     * One listener per kind, each overwritten by its register call; a null listener skips that
     * step.
     */
    private static onActionsCreate createListener;
    private static onActionsShow showListener;
    private static onActionClickListener clickListener;

    /**
     * The returned entries are appended after the defaults through addAll, which throws on null,
     * so return an empty list rather than null.
     */
    public interface onActionsCreate {
        List<AboutActionBean> onCreate(Epth5Bean epth5Bean);
    }

    /**
     * May adjust the action; false leaves it out of the menu.
     */
    public interface onActionsShow {
        boolean onActionsShow(Epth5Bean epth5Bean, AboutActionBean aboutActionBean, JsonObject options);
    }

    public interface onActionClickListener {
        void onActionClick(Epth5AppletsFragment epth5AppletsFragment, Epth5Bean epth5Bean, AboutActionBean aboutActionBean);
    }

    public static void registerOnActionsCreate(onActionsCreate listener) {
        createListener = listener;
    }

    public static void registerOnActionShow(onActionsShow listener) {
        showListener = listener;
    }

    public static void registerOnActionsClick(onActionClickListener listener) {
        clickListener = listener;
    }

    /**
     * The menu for an applet. The show listener may wait for other threads, so call this off the main
     * thread.
     *
     * @param options the applet's state, e.g. "added" ("1" = among the user's common apps)
     */
    public static List<AboutActionBean> getActions(Context context, Epth5Bean epth5Bean, JsonObject options) {
        List<AboutActionBean> actions = new ArrayList<>();
        // Starting at 5 skips the first five rows (add-to-common, intro, shortcut, opinion,
        // problem) when detail is null. With detail all 11 defaults are built; without it, 6.
        for (int i = epth5Bean.epth5Detail == null ? 5 : 0; i < DEFAULT_ACTIONS.length; i++) {
            int[] action = DEFAULT_ACTIONS[i];
            // Only the add-to-common entry gets an icon; every other default uses 0.
            actions.add(new AboutActionBean(action[0], context.getString(action[1]),
                    action[0] == R.id.epth5_user_action_addusual ? R.mipmap.all_btn_addcommon : 0));
        }
        if (createListener != null) {
            actions.addAll(createListener.onCreate(epth5Bean));
        }
        // The listener sees every entry, defaults and app entries alike, in list order, and may
        // change the title or icon in place before keeping the entry.
        if (showListener != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering.
            for (Iterator<AboutActionBean> it = actions.iterator(); it.hasNext(); ) {
                if (!showListener.onActionsShow(epth5Bean, it.next(), options)) {
                    it.remove();
                }
            }
        }
        return actions;
    }

    /**
     * Does nothing when no click listener is registered. The applet bean is read from the
     * fragment's arguments.
     */
    public static void performActionClick(Epth5AppletsFragment fragment, AboutActionBean action) {
        if (clickListener != null) {
            clickListener.onActionClick(fragment, fragment.getEpth5Bean(), action);
        }
    }

    /**
     * Shares the applet's address as text.
     */
    public static void shareApplets(Epth5AppletsFragment fragment, Epth5Bean epth5Bean) {
        // The text is the applet's name, or its id when there is no detail, then a newline and the
        // applet address.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (epth5Bean.epth5Detail != null ? epth5Bean.epth5Detail.getName() : epth5Bean.getAppid())
                        + "\n" + epth5Bean.uri);
        fragment.startActivity(Intent.createChooser(send, fragment.getString(R.string.ejs_action_share)));
    }

    /**
     * Asks the launcher to pin a shortcut opening the applet.
     */
    public static void addAppletsDesktopShortcut(Epth5AppletsFragment fragment, Epth5DetailBean detail) {
        Context context = fragment.requireContext();
        Epth5Bean epth5Bean = fragment.getEpth5Bean();
        int icon = context.getApplicationInfo().icon;
        // The id is derived from the appid, so pinning the same applet again uses the same
        // shortcut id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "epth5_" + epth5Bean.getAppid())
                .setShortLabel(TextUtils.isEmpty(detail.getName()) ? epth5Bean.getAppid() : detail.getName())
                .setIcon(IconCompat.createWithResource(context, icon != 0 ? icon : android.R.drawable.sym_def_app_icon))
                .setIntent(Epth5Launcher.appletIntent(context, epth5Bean.uri.toString()).setAction(Intent.ACTION_VIEW))
                .build();
        // Only a request: the launcher may ignore it or ask the user, and no result callback is
        // passed.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
