/*
 * Binds the chat-group fragment layout, a LinearLayout holding a QMUITabSegment and a ViewPager.
 * inflate creates the tree and hands it to bind, which finds the tab strip and then the pager and
 * throws a NullPointerException naming the first one missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import com.quaralia.app.R;

public final class WplChatgroupFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final QMUITabSegment tabSegment;
  public final ViewPager vpGroup;

  private WplChatgroupFragmentBinding(LinearLayout rootView, QMUITabSegment tabSegment, ViewPager vpGroup) {
    this.rootView = rootView;
    this.tabSegment = tabSegment;
    this.vpGroup = vpGroup;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root is returned detached and gets no layout params from a container; use
   * the three-argument overload to supply one.
   */
  public static WplChatgroupFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplChatgroupFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_chatgroup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplChatgroupFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the error names when several views are missing: the tab
      // segment is reported before the pager.
      id = R.id.tab_segment;
      QMUITabSegment tabSegment = rootView.findViewById(id);
      if (tabSegment == null) {
        break missingId;
      }

      id = R.id.vp_group;
      ViewPager vpGroup = rootView.findViewById(id);
      if (vpGroup == null) {
        break missingId;
      }

      return new WplChatgroupFragmentBinding((LinearLayout) rootView, tabSegment, vpGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
