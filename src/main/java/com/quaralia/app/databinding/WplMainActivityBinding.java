/*
 * Binds the main screen layout, whose root is a DrawerLayout, to fields for a card container, a
 * left drawer frame, a bottom LinearLayout and a pager. inflate builds the tree and delegates to
 * bind. bind resolves the children by id in a fixed order and throws, naming the first one it
 * cannot find.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public final class WplMainActivityBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final BigCardView cardViewBigCardContainerRoot;
  public final DrawerLayout dlContainer;
  public final FrameLayout flLeftDrawerContainer;
  public final LinearLayout llBottom;
  public final EpointViewPager vp;

  private WplMainActivityBinding(DrawerLayout rootView, BigCardView cardViewBigCardContainerRoot,
      DrawerLayout dlContainer, FrameLayout flLeftDrawerContainer,
      LinearLayout llBottom, EpointViewPager vp) {
    this.rootView = rootView;
    this.cardViewBigCardContainerRoot = cardViewBigCardContainerRoot;
    this.dlContainer = dlContainer;
    this.flLeftDrawerContainer = flLeftDrawerContainer;
    this.llBottom = llBottom;
    this.vp = vp;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static WplMainActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The view is attached by addView
    // below and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.wpl_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMainActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.card_view_big_card_container_root;
      BigCardView cardViewBigCardContainerRoot = rootView.findViewById(id);
      if (cardViewBigCardContainerRoot == null) {
        break missingId;
      }

      // No lookup happens at this step: the root itself becomes dlContainer, so dlContainer and
      // getRoot return the same object. id still holds card_view_big_card_container_root, which is
      // harmless because nothing can be missing here.
      DrawerLayout dlContainer = (DrawerLayout) rootView;

      id = R.id.fl_left_drawer_container;
      FrameLayout flLeftDrawerContainer = rootView.findViewById(id);
      if (flLeftDrawerContainer == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.vp;
      EpointViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // The cast above already throws ClassCastException for a root that is not a DrawerLayout, so
      // by this point the cast cannot fail.
      return new WplMainActivityBinding((DrawerLayout) rootView, cardViewBigCardContainerRoot, dlContainer,
          flLeftDrawerContainer, llBottom, vp);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
