/*
 * Binds the main fragment layout, a LinearLayout root with two required LinearLayout children,
 * into typed fields. inflate creates the view tree and then binds it; bind looks up ll_contain,
 * then ll_nbbar, and throws naming the first one it cannot find.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class SqMainFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llContain;

  public final LinearLayout llNbbar;

  private SqMainFragmentBinding(LinearLayout rootView, LinearLayout llContain,
      LinearLayout llNbbar) {
    this.rootView = rootView;
    this.llContain = llContain;
    this.llNbbar = llNbbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SqMainFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqMainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens on the next lines and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sq_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqMainFragmentBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_contain;
      // findViewById searches the root and its descendants; a view with this id but of another
      // type makes the cast throw ClassCastException.
      LinearLayout llContain = (LinearLayout) rootView.findViewById(id);
      if (llContain == null) {
        break missingId;
      }

      id = R.id.ll_nbbar;
      LinearLayout llNbbar = (LinearLayout) rootView.findViewById(id);
      if (llNbbar == null) {
        break missingId;
      }

      return new SqMainFragmentBinding((LinearLayout) rootView, llContain, llNbbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
