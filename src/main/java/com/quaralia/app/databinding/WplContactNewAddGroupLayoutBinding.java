/*
 * Binds the add-group layout: an EditText edt_team, TextViews tv_cancle and tv_sub, and a title,
 * under a LinearLayout root. inflate delegates to bind, which finds the four views in order and
 * throws a NullPointerException with the resource name of the first one not found.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplContactNewAddGroupLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText edtTeam;
  public final TextView tvCancle;
  public final TextView tvSub;
  public final TextView tvTitle;

  private WplContactNewAddGroupLayoutBinding(LinearLayout rootView, EditText edtTeam, TextView tvCancle, TextView tvSub,
      TextView tvTitle) {
    this.rootView = rootView;
    this.edtTeam = edtTeam;
    this.tvCancle = tvCancle;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplContactNewAddGroupLayoutBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  public static WplContactNewAddGroupLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_contact_new_add_group_layout, parent, false);
    // Manual addView keeps bind working on this layout's root; with attachToParent true, parent
    // must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplContactNewAddGroupLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.edt_team;
      EditText edtTeam = rootView.findViewById(id);
      if (edtTeam == null) {
        break missingId;
      }

      id = R.id.tv_cancle;
      TextView tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = rootView.findViewById(id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Argument order matches the constructor. tv_cancle, tv_sub and tv_title are all TextViews,
      // so swapping them would compile and misbind.
      return new WplContactNewAddGroupLayoutBinding((LinearLayout) rootView, edtTeam, tvCancle, tvSub, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
