/*
 * Binds the wpl_portal_change_fragment layout, whose root FrameLayout is itself one of the exposed
 * views and which contains a MaxHeightStickySectionLayout. Inflation goes through bind, which
 * checks the one looked-up id and throws if it is absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.widget.view.MaxHeightStickySectionLayout;

public final class WplPortalChangeFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind fills it from the root itself rather than by id lookup.
   */
  public final FrameLayout flPortalContainer;
  public final MaxHeightStickySectionLayout sectionLayout;

  private WplPortalChangeFragmentBinding(FrameLayout rootView, FrameLayout flPortalContainer,
      MaxHeightStickySectionLayout sectionLayout) {
    this.rootView = rootView;
    this.flPortalContainer = flPortalContainer;
    this.sectionLayout = sectionLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplPortalChangeFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplPortalChangeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_portal_change_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplPortalChangeFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      // No lookup is done here, so this field can never cause the missing-id error. A root that is
      // not a FrameLayout fails on this cast instead.
      FrameLayout flPortalContainer = (FrameLayout) rootView;

      id = R.id.section_layout;
      MaxHeightStickySectionLayout sectionLayout = rootView.findViewById(id);
      if (sectionLayout == null) {
        break missingId;
      }

      return new WplPortalChangeFragmentBinding((FrameLayout) rootView, flPortalContainer, sectionLayout);
    }
    // Only a missing section_layout can reach this point, since it is the only id looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
