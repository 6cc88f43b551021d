/*
 * Binds the message fragment layout, whose only bound view is its LinearLayout root, exposed both
 * through getRoot and as llContain.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class SqMessageFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llContain;

  private SqMessageFragmentBinding(LinearLayout rootView, LinearLayout llContain) {
    this.rootView = rootView;
    this.llContain = llContain;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SqMessageFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqMessageFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and added only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.sq_message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookup is done, so there are two failure cases: a null rootView, rejected with a
   * named NullPointerException, and a root that is not a LinearLayout, which fails the cast with
   * ClassCastException.
   */
  public static SqMessageFragmentBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout llContain = (LinearLayout) rootView;

    return new SqMessageFragmentBinding((LinearLayout) rootView, llContain);
  }
}
