/*
 * Caches the five views of the wpl_module_fragment layout, including a CustomRefreshLayout and a
 * QMUIRoundButton, behind public final fields. The inflate overloads build the tree and pass it to
 * bind, and bind can also be called on a tree inflated elsewhere. bind resolves the ids in
 * declaration order and throws on the first one missing, so a binding is only constructed when
 * every field is non-null.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class WplModuleFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final CustomRefreshLayout customRefreshLayout;
  public final FrameLayout flStatus;
  public final LinearLayout llCardContainer;
  public final LinearLayout llEditCard;
  public final QMUIRoundButton qbtnEditCard;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private WplModuleFragmentBinding(FrameLayout rootView, CustomRefreshLayout customRefreshLayout,
      FrameLayout flStatus, LinearLayout llCardContainer, LinearLayout llEditCard,
      QMUIRoundButton qbtnEditCard) {
    this.rootView = rootView;
    this.customRefreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.llCardContainer = llCardContainer;
    this.llEditCard = llEditCard;
    this.qbtnEditCard = qbtnEditCard;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplModuleFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplModuleFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the returned view is the layout root and
    // not parent.
    View root = inflater.inflate(R.layout.wpl_module_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplModuleFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.custom_refresh_layout;
      // findViewById is generic, so the assignment target picks the type. A view with this id but
      // of another class fails with a ClassCastException here rather than returning null.
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      LinearLayout llCardContainer = rootView.findViewById(id);
      if (llCardContainer == null) {
        break missingId;
      }

      id = R.id.ll_edit_card;
      LinearLayout llEditCard = rootView.findViewById(id);
      if (llEditCard == null) {
        break missingId;
      }

      id = R.id.qbtn_edit_card;
      QMUIRoundButton qbtnEditCard = rootView.findViewById(id);
      if (qbtnEditCard == null) {
        break missingId;
      }

      return new WplModuleFragmentBinding((FrameLayout) rootView, customRefreshLayout, flStatus, llCardContainer,
          llEditCard, qbtnEditCard);
    }
    // Reached only through a break. The failing id is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
