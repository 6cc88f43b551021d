/*
 * Binds the message status bar layout, a LinearLayout root, to views for two state rows: image and
 * text views, divider views and row containers. One field, llPcTip, is the root itself, and the
 * others are looked up by id. bind throws a NullPointerException naming the first absent child, so
 * a returned binding has all eight fields non-null.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplMessageStatusBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivIMState;
  public final View lineIMState;
  public final View linePcState;
  public final LinearLayout llIMState;
  public final LinearLayout llPcState;
  /**
   * Same object as getRoot, set from the root rather than from a lookup.
   */
  public final LinearLayout llPcTip;
  public final TextView tvIMState;
  public final TextView tvPcState;

  private WplMessageStatusBinding(LinearLayout rootView, ImageView ivIMState, View lineIMState, View linePcState,
      LinearLayout llIMState, LinearLayout llPcState, LinearLayout llPcTip,
      TextView tvIMState, TextView tvPcState) {
    this.rootView = rootView;
    this.ivIMState = ivIMState;
    this.lineIMState = lineIMState;
    this.linePcState = linePcState;
    this.llIMState = llIMState;
    this.llPcState = llPcState;
    this.llPcTip = llPcTip;
    this.tvIMState = tvIMState;
    this.tvPcState = tvPcState;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMessageStatusBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since attaching is done by addView.
   */
  public static WplMessageStatusBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageStatusBinding bind(View rootView) {
    int id;
    // The seven lookups run in the order listed, and the cast of the root comes between
    // ll_pc_state and tv_IM_state. If line_pc_state is absent, id holds line_pc_state at the
    // break, and ll_IM_state onward is skipped.
    missingId: {
      id = R.id.iv_IM_state;
      ImageView ivIMState = rootView.findViewById(id);
      if (ivIMState == null) {
        break missingId;
      }

      id = R.id.line_IM_state;
      View lineIMState = rootView.findViewById(id);
      if (lineIMState == null) {
        break missingId;
      }

      id = R.id.line_pc_state;
      View linePcState = rootView.findViewById(id);
      if (linePcState == null) {
        break missingId;
      }

      id = R.id.ll_IM_state;
      LinearLayout llIMState = rootView.findViewById(id);
      if (llIMState == null) {
        break missingId;
      }

      id = R.id.ll_pc_state;
      LinearLayout llPcState = rootView.findViewById(id);
      if (llPcState == null) {
        break missingId;
      }

      // No lookup and no id change here. A root that is not a LinearLayout fails at this cast with
      // ClassCastException, after the first five lookups have already succeeded.
      LinearLayout llPcTip = (LinearLayout) rootView;

      id = R.id.tv_IM_state;
      TextView tvIMState = rootView.findViewById(id);
      if (tvIMState == null) {
        break missingId;
      }

      id = R.id.tv_pc_state;
      TextView tvPcState = rootView.findViewById(id);
      if (tvPcState == null) {
        break missingId;
      }

      // llPcTip and rootView are the same view, passed in two argument slots.
      return new WplMessageStatusBinding((LinearLayout) rootView, ivIMState, lineIMState, linePcState, llIMState,
          llPcState, llPcTip, tvIMState, tvPcState);
    }
    // The message names only one of the seven looked-up ids, never llPcTip, because that step
    // cannot break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
