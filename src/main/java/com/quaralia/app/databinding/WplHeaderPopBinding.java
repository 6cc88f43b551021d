/*
 * Binds a header popup layout whose LinearLayout root holds three LinearLayout rows. bind finds
 * the rows by id and returns a binding only if all three exist; otherwise it throws a
 * NullPointerException that names the absent id.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplHeaderPopBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout linCreatChat;
  public final LinearLayout linNoticeSetting;
  public final LinearLayout linScan;

  private WplHeaderPopBinding(LinearLayout rootView, LinearLayout linCreatChat, LinearLayout linNoticeSetting,
      LinearLayout linScan) {
    this.rootView = rootView;
    this.linCreatChat = linCreatChat;
    this.linNoticeSetting = linNoticeSetting;
    this.linScan = linScan;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplHeaderPopBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplHeaderPopBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only contributes layout params here; the popup is attached only when
    // attachToParent is true, via addView.
    View root = inflater.inflate(R.layout.wpl_header_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplHeaderPopBinding bind(View rootView) {
    int id;
    missingId: {
      // Each lookup writes id first so the throw after the block can name the missing view. If
      // lin_notice_setting is missing, the block breaks with id still equal to
      // R.id.lin_notice_setting, and lin_scan is never searched.
      id = R.id.lin_creat_chat;
      LinearLayout linCreatChat = rootView.findViewById(id);
      if (linCreatChat == null) {
        break missingId;
      }

      id = R.id.lin_notice_setting;
      LinearLayout linNoticeSetting = rootView.findViewById(id);
      if (linNoticeSetting == null) {
        break missingId;
      }

      id = R.id.lin_scan;
      LinearLayout linScan = rootView.findViewById(id);
      if (linScan == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; another root type throws
      // ClassCastException here instead of the missing-id error.
      return new WplHeaderPopBinding((LinearLayout) rootView, linCreatChat, linNoticeSetting, linScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
