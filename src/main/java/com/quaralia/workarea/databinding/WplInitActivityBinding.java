/*
 * Binds the wpl_init_activity layout: a RelativeLayout root holding a Button and two ImageViews.
 * inflate builds the view tree, optionally adds it to a parent, and passes the root to bind. bind
 * checks the ids in a fixed order (bt_jump, iv_init_bg, iv_init_full_bg) and stops at the first
 * one missing. Its exception names that id, so only the first absent view is reported even if
 * several are missing.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class WplInitActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btJump;

  @NonNull
  public final ImageView ivInitBg;

  @NonNull
  public final ImageView ivInitFullBg;

  private WplInitActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btJump,
      @NonNull ImageView ivInitBg, @NonNull ImageView ivInitFullBg) {
    this.rootView = rootView;
    this.btJump = btJump;
    this.ivInitBg = ivInitBg;
    this.ivInitFullBg = ivInitFullBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout's own root as the return value, which bind needs in
    // order to cast it.
    View root = inflater.inflate(R.layout.wpl_init_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplInitActivityBinding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, so the error names the missing one
    int id;
    // Example: if iv_init_bg is absent, id still holds R.id.iv_init_bg when the break happens, so
    // the message names it and the third lookup never runs.
    missingId: {
      id = R.id.bt_jump;
      Button btJump = rootView.findViewById(id);
      if (btJump == null) {
        break missingId;
      }

      id = R.id.iv_init_bg;
      ImageView ivInitBg = rootView.findViewById(id);
      if (ivInitBg == null) {
        break missingId;
      }

      id = R.id.iv_init_full_bg;
      ImageView ivInitFullBg = rootView.findViewById(id);
      if (ivInitFullBg == null) {
        break missingId;
      }

      // All three children were found non-null, which keeps every @NonNull field filled.
      return new WplInitActivityBinding((RelativeLayout) rootView, btJump, ivInitBg, ivInitFullBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
