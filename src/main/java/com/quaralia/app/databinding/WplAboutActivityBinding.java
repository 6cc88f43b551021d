/*
 * Binds the about-screen layout to typed fields. inflate builds the view tree from
 * wpl_about_activity and hands it to bind, which looks up each of the eight child views by id and
 * wraps them, with the LinearLayout root, in an immutable holder. Lookups run in a fixed order,
 * and the first one that returns null aborts binding with a NullPointerException naming that
 * view's resource, so callers get either a fully populated binding or an exception.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public final class WplAboutActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RelativeLayout rlPrivacy;
  public final RelativeLayout rlService;
  public final RelativeLayout rlUpdate;
  public final RelativeLayout rlUpdateLogs;
  public final TextView tvCopyright;
  public final TextView tvNoupdate;
  public final TextView tvProvision;
  public final BadgeView tvTips;

  private WplAboutActivityBinding(LinearLayout rootView, RelativeLayout rlPrivacy, RelativeLayout rlService,
      RelativeLayout rlUpdate, RelativeLayout rlUpdateLogs, TextView tvCopyright,
      TextView tvNoupdate, TextView tvProvision, BadgeView tvTips) {
    this.rootView = rootView;
    this.rlPrivacy = rlPrivacy;
    this.rlService = rlService;
    this.rlUpdate = rlUpdate;
    this.rlUpdateLogs = rlUpdateLogs;
    this.tvCopyright = tvCopyright;
    this.tvNoupdate = tvNoupdate;
    this.tvProvision = tvProvision;
    this.tvTips = tvTips;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached for the caller to attach, e.g. via setContentView(binding.getRoot()).
   */
  public static WplAboutActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplAboutActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards. This way
    // bind receives the layout's own root rather than the parent that inflate returns when
    // attaching. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_about_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplAboutActivityBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break out of this block, it still holds
    // the id of the view that was not found.
    missingId: {
      id = R.id.rl_privacy;
      RelativeLayout rlPrivacy = rootView.findViewById(id);
      if (rlPrivacy == null) {
        break missingId;
      }

      id = R.id.rl_service;
      RelativeLayout rlService = rootView.findViewById(id);
      if (rlService == null) {
        break missingId;
      }

      id = R.id.rl_update;
      RelativeLayout rlUpdate = rootView.findViewById(id);
      if (rlUpdate == null) {
        break missingId;
      }

      id = R.id.rl_update_logs;
      RelativeLayout rlUpdateLogs = rootView.findViewById(id);
      if (rlUpdateLogs == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_noupdate;
      TextView tvNoupdate = rootView.findViewById(id);
      if (tvNoupdate == null) {
        break missingId;
      }

      id = R.id.tv_provision;
      TextView tvProvision = rootView.findViewById(id);
      if (tvProvision == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      BadgeView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new WplAboutActivityBinding((LinearLayout) rootView, rlPrivacy, rlService, rlUpdate, rlUpdateLogs,
          tvCopyright, tvNoupdate, tvProvision, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
