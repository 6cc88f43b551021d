/*
 * Binds the module card layout into typed fields: a ViewPager and two LinearLayouts, ll_point and
 * vp_parent, all under a LinearLayout root. inflate creates the tree and binds it. bind resolves
 * ll_point, vp_module and vp_parent in that order and throws NullPointerException naming the first
 * missing id.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.workarea.R;

public final class SqModuleCardBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llPoint;

  public final ViewPager vpModule;

  public final LinearLayout vpParent;

  private SqModuleCardBinding(LinearLayout rootView, LinearLayout llPoint, ViewPager vpModule,
      LinearLayout vpParent) {
    this.rootView = rootView;
    this.llPoint = llPoint;
    this.vpModule = vpModule;
    this.vpParent = vpParent;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SqModuleCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqModuleCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters. When attachToParent is true the root is added
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sq_module_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqModuleCardBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_point;
      LinearLayout llPoint = (LinearLayout) rootView.findViewById(id);
      if (llPoint == null) {
        break missingId;
      }

      id = R.id.vp_module;
      // This must be an androidx ViewPager; a view of another class under this id fails the cast
      // with ClassCastException.
      ViewPager vpModule = (ViewPager) rootView.findViewById(id);
      if (vpModule == null) {
        break missingId;
      }

      id = R.id.vp_parent;
      LinearLayout vpParent = (LinearLayout) rootView.findViewById(id);
      if (vpParent == null) {
        break missingId;
      }

      return new SqModuleCardBinding((LinearLayout) rootView, llPoint, vpModule, vpParent);
    }
    // Reached only through a break, so id holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
