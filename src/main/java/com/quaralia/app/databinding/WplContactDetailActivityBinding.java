/*
 * Binds the contact-detail screen under a FrameLayout root: a generic View info_water, a head
 * image and head text, two LinearLayout containers, and two DrawableText fields tv_name and
 * tv_oujob. inflate inflates wpl_contact_detail_activity and passes the root to bind. bind
 * resolves the seven children in declaration order and throws a NullPointerException naming the
 * first missing id; a successful bind gives a holder whose fields are all non-null.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;

public final class WplContactDetailActivityBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Typed as View, so any widget can carry info_water in the layout without breaking the binding.
   */
  public final View infoWater;
  public final ImageView ivHead;
  public final LinearLayout llInfocontainer;
  public final LinearLayout llMenucontainer;
  public final TextView tvHead;
  public final DrawableText tvName;
  public final DrawableText tvOujob;

  private WplContactDetailActivityBinding(FrameLayout rootView, View infoWater, ImageView ivHead,
      LinearLayout llInfocontainer, LinearLayout llMenucontainer, TextView tvHead,
      DrawableText tvName, DrawableText tvOujob) {
    this.rootView = rootView;
    this.infoWater = infoWater;
    this.ivHead = ivHead;
    this.llInfocontainer = llInfocontainer;
    this.llMenucontainer = llMenucontainer;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvOujob = tvOujob;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplContactDetailActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplContactDetailActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_contact_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplContactDetailActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.info_water;
      // A plain View lookup cannot fail on type, only on absence.
      View infoWater = rootView.findViewById(id);
      if (infoWater == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ll_infocontainer;
      LinearLayout llInfocontainer = rootView.findViewById(id);
      if (llInfocontainer == null) {
        break missingId;
      }

      id = R.id.ll_menucontainer;
      LinearLayout llMenucontainer = rootView.findViewById(id);
      if (llMenucontainer == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      // tv_name and tv_oujob must be DrawableText or a subclass; another widget type under these
      // ids throws ClassCastException at assignment.
      id = R.id.tv_name;
      DrawableText tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_oujob;
      DrawableText tvOujob = rootView.findViewById(id);
      if (tvOujob == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The two LinearLayout and two
      // DrawableText parameters are interchangeable to the compiler, so order matters.
      return new WplContactDetailActivityBinding((FrameLayout) rootView, infoWater, ivHead, llInfocontainer, llMenucontainer,
          tvHead, tvName, tvOujob);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
