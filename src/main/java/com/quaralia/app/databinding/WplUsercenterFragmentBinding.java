/*
 * Binds the wpl_usercenter_fragment layout, keeping references to its twelve child views under a
 * FrameLayout root: a Button, a ConstraintLayout header, a FrameLayout, four ImageViews, two
 * RecyclerViews and three TextViews. Callers get an instance either through one of the two inflate
 * overloads or by calling bind on a tree they already have, and both paths run the same lookups.
 * bind checks each id in field order and throws a NullPointerException naming the first absent
 * one, so a returned binding never holds a null view.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplUsercenterFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the passed view, so the layout must have a
   * FrameLayout at its top.
   */
  private final FrameLayout rootView;

  public final Button btnLogout;
  public final ConstraintLayout clMainHeader;
  public final FrameLayout flOuList;
  public final ImageView ivCard;
  public final ImageView ivEdit;
  public final ImageView ivHead;
  public final ImageView ivShowOus;
  public final RecyclerView rvOus;
  public final RecyclerView rvSettingItem;
  public final TextView tvDisplayname;
  public final TextView tvHead;
  public final TextView tvOu;

  /**
   * Argument order in bind must line up with these parameters. Runs of same-typed parameters, such
   * as the four ImageViews, would still compile if swapped.
   */
  private WplUsercenterFragmentBinding(FrameLayout rootView, Button btnLogout, ConstraintLayout clMainHeader,
      FrameLayout flOuList, ImageView ivCard, ImageView ivEdit, ImageView ivHead,
      ImageView ivShowOus, RecyclerView rvOus, RecyclerView rvSettingItem,
      TextView tvDisplayname, TextView tvHead, TextView tvOu) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.clMainHeader = clMainHeader;
    this.flOuList = flOuList;
    this.ivCard = ivCard;
    this.ivEdit = ivEdit;
    this.ivHead = ivHead;
    this.ivShowOus = ivShowOus;
    this.rvOus = rvOus;
    this.rvSettingItem = rvSettingItem;
    this.tvDisplayname = tvDisplayname;
    this.tvHead = tvHead;
    this.tvOu = tvOu;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplUsercenterFragmentBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout attributes are not
    // turned into parent-specific params.
    return inflate(inflater, null, false);
  }

  public static WplUsercenterFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return parent
    // and bind would search from the wrong root.
    View root = inflater.inflate(R.layout.wpl_usercenter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplUsercenterFragmentBinding bind(View rootView) {
    int id;
    // Any failed check breaks out of this labeled block with id still set to the view that was not
    // found.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cl_main_header;
      ConstraintLayout clMainHeader = rootView.findViewById(id);
      if (clMainHeader == null) {
        break missingId;
      }

      id = R.id.fl_ou_list;
      FrameLayout flOuList = rootView.findViewById(id);
      if (flOuList == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = rootView.findViewById(id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_show_ous;
      ImageView ivShowOus = rootView.findViewById(id);
      if (ivShowOus == null) {
        break missingId;
      }

      id = R.id.rv_ous;
      RecyclerView rvOus = rootView.findViewById(id);
      if (rvOus == null) {
        break missingId;
      }

      id = R.id.rv_setting_item;
      RecyclerView rvSettingItem = rootView.findViewById(id);
      if (rvSettingItem == null) {
        break missingId;
      }

      id = R.id.tv_displayname;
      TextView tvDisplayname = rootView.findViewById(id);
      if (tvDisplayname == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_ou;
      TextView tvOu = rootView.findViewById(id);
      if (tvOu == null) {
        break missingId;
      }

      return new WplUsercenterFragmentBinding((FrameLayout) rootView, btnLogout, clMainHeader, flOuList, ivCard, ivEdit,
          ivHead, ivShowOus, rvOus, rvSettingItem, tvDisplayname, tvHead, tvOu);
    }
    // Resolves the failing integer id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
