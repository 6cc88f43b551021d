/*
 * Binds the message tab layout, a LinearLayout root, to a CustomRefreshLayout, a status
 * FrameLayout and three nested bindings for included sub-layouts. bind finds each included
 * layout's root by id and passes it to that layout's own bind. As a result, a failure can come
 * either from this bind or from inside a nested one. inflate builds the tree and delegates to
 * bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class WplMessageFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomRefreshLayout customRefreshLayout;
  public final FrameLayout flStatus;
  /**
   * Each of these three fields is a complete binding for an included layout, so its views are
   * reached through it, for example wplMessageList.rvTop.
   */
  public final WplMessageListBinding wplMessageList;
  public final WplMessageStatusBinding wplMessageStatus;
  public final WplMessageTypeDialogBinding wplMessageTypeDialog;

  private WplMessageFragmentBinding(LinearLayout rootView, CustomRefreshLayout customRefreshLayout,
      FrameLayout flStatus, WplMessageListBinding wplMessageList,
      WplMessageStatusBinding wplMessageStatus,
      WplMessageTypeDialogBinding wplMessageTypeDialog) {
    this.rootView = rootView;
    this.customRefreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.wplMessageList = wplMessageList;
    this.wplMessageStatus = wplMessageStatus;
    this.wplMessageTypeDialog = wplMessageTypeDialog;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMessageFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The flag controls attaching through addView, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.custom_refresh_layout;
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      // The lookup returns the included layout's root view, which the nested bind then treats as
      // its own root.
      id = R.id.wpl_message_list;
      View wplMessageList = rootView.findViewById(id);
      if (wplMessageList == null) {
        break missingId;
      }
      // WplMessageListBinding.bind can throw its own NullPointerException naming a view inside the
      // included layout, or a ClassCastException if that root is not a LinearLayout. Either
      // exception propagates directly and skips the message at the end of this method.
      WplMessageListBinding binding_wplMessageList = WplMessageListBinding.bind(wplMessageList);

      id = R.id.wpl_message_status;
      View wplMessageStatus = rootView.findViewById(id);
      if (wplMessageStatus == null) {
        break missingId;
      }
      // WplMessageStatusBinding.bind also needs a LinearLayout root and all seven of its looked-up
      // children present.
      WplMessageStatusBinding binding_wplMessageStatus = WplMessageStatusBinding.bind(wplMessageStatus);

      id = R.id.wpl_message_type_dialog;
      View wplMessageTypeDialog = rootView.findViewById(id);
      if (wplMessageTypeDialog == null) {
        break missingId;
      }
      // WplMessageTypeDialogBinding.bind needs a FrameLayout root, plus its cv_message_type and
      // rv_message_type children.
      WplMessageTypeDialogBinding binding_wplMessageTypeDialog = WplMessageTypeDialogBinding.bind(wplMessageTypeDialog);

      return new WplMessageFragmentBinding((LinearLayout) rootView, customRefreshLayout, flStatus, binding_wplMessageList,
          binding_wplMessageStatus, binding_wplMessageTypeDialog);
    }
    // Covers only the five ids looked up directly in this method, never failures from the nested
    // binds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
