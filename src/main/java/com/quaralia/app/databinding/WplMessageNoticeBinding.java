/*
 * Binds the notice list layout, a FrameLayout root, to a status FrameLayout and a
 * SwipeRecyclerView. inflate builds it and calls bind, which finds both children by id and throws,
 * naming the first missing one.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;

public final class WplMessageNoticeBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout flStatus;
  public final SwipeRecyclerView rvModule;

  private WplMessageNoticeBinding(FrameLayout rootView, FrameLayout flStatus, SwipeRecyclerView rvModule) {
    this.rootView = rootView;
    this.flStatus = flStatus;
    this.rvModule = rvModule;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplMessageNoticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached by the inflater. addView attaches it only when the flag is true, and that path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageNoticeBinding bind(View rootView) {
    int id;
    // fl_status is tried first. If it is absent, id names it and rv_module is never searched.
    missingId: {
      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.rv_module;
      SwipeRecyclerView rvModule = rootView.findViewById(id);
      if (rvModule == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new WplMessageNoticeBinding((FrameLayout) rootView, flStatus, rvModule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
