/*
 * Wraps the sq_wpl_main_activity layout in typed references to its views. Both inflate overloads
 * build the view tree and pass its root to bind, which looks up the four required children by id
 * and creates the binding only when every one is found. bind casts the root to RelativeLayout, so
 * the layout's top element must be one. Callers use getRoot as content and the public fields to
 * reach the children.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.workarea.R;

public final class SqWplMainActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final EpointViewPager vp;

  private SqWplMainActivityBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llTab, @NonNull EpointViewPager vp) {
    this.rootView = rootView;
    this.cl = cl;
    this.llBottom = llBottom;
    this.llTab = llTab;
    this.vp = vp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SqWplMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SqWplMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here: with true, inflate would return the parent instead of
    // the layout root, and bind would then be searching the wrong view.
    View root = inflater.inflate(R.layout.sq_wpl_main_activity, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SqWplMainActivityBinding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, so the error names the missing one
    int id;
    // Any failed lookup breaks out of this labelled block, which skips the constructor and falls
    // through to the error below.
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = rootView.findViewById(id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.vp;
      EpointViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // Passing a root of a different view type throws ClassCastException here.
      return new SqWplMainActivityBinding((RelativeLayout) rootView, cl, llBottom, llTab, vp);
    }
    // getResourceName turns the int id into a readable "package:type/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
