/*
 * Binds the contact tab layout, a LinearLayout root, to seven child views: four ConstraintLayout
 * entries, a RecyclerView, a CustomRefreshLayout and a TextView. inflate creates the tree and
 * hands it to bind. bind finds each child by id and stops at the first absent one with a
 * NullPointerException that carries the resource name. Callers therefore get either a fully
 * populated object or an exception, never a partial binding.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class WplMainContactFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ConstraintLayout clContactDevice;
  public final ConstraintLayout clContactMyDept;
  public final ConstraintLayout clContactMyGroup;
  public final ConstraintLayout clContactOrg;
  public final RecyclerView contactRecentUser;
  public final CustomRefreshLayout customRefreshLayout;
  public final TextView tvContactRecentTip;

  /**
   * Reachable only from bind, after all seven views have been found non-null.
   */
  private WplMainContactFragmentBinding(LinearLayout rootView, ConstraintLayout clContactDevice,
      ConstraintLayout clContactMyDept, ConstraintLayout clContactMyGroup,
      ConstraintLayout clContactOrg, RecyclerView contactRecentUser,
      CustomRefreshLayout customRefreshLayout, TextView tvContactRecentTip) {
    this.rootView = rootView;
    this.clContactDevice = clContactDevice;
    this.clContactMyDept = clContactMyDept;
    this.clContactMyGroup = clContactMyGroup;
    this.clContactOrg = clContactOrg;
    this.contactRecentUser = contactRecentUser;
    this.customRefreshLayout = customRefreshLayout;
    this.tvContactRecentTip = tvContactRecentTip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMainContactFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMainContactFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach so that attaching is controlled by the flag below.
    // Passing parent still lets it build matching layout params.
    View root = inflater.inflate(R.layout.wpl_main_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMainContactFragmentBinding bind(View rootView) {
    int id;
    // The lookups run in a fixed order, and id always holds the one most recently tried. If
    // cl_contact_device and cl_contact_my_dept are found but cl_contact_my_group is not, the break
    // leaves id at cl_contact_my_group, and the remaining four lookups are skipped.
    missingId: {
      id = R.id.cl_contact_device;
      ConstraintLayout clContactDevice = rootView.findViewById(id);
      if (clContactDevice == null) {
        break missingId;
      }

      id = R.id.cl_contact_my_dept;
      ConstraintLayout clContactMyDept = rootView.findViewById(id);
      if (clContactMyDept == null) {
        break missingId;
      }

      id = R.id.cl_contact_my_group;
      ConstraintLayout clContactMyGroup = rootView.findViewById(id);
      if (clContactMyGroup == null) {
        break missingId;
      }

      id = R.id.cl_contact_org;
      ConstraintLayout clContactOrg = rootView.findViewById(id);
      if (clContactOrg == null) {
        break missingId;
      }

      id = R.id.contact_recent_user;
      RecyclerView contactRecentUser = rootView.findViewById(id);
      if (contactRecentUser == null) {
        break missingId;
      }

      id = R.id.custom_refresh_layout;
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_contact_recent_tip;
      TextView tvContactRecentTip = rootView.findViewById(id);
      if (tvContactRecentTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a LinearLayout, even when every
      // child lookup succeeded.
      return new WplMainContactFragmentBinding((LinearLayout) rootView, clContactDevice, clContactMyDept, clContactMyGroup,
          clContactOrg, contactRecentUser, customRefreshLayout, tvContactRecentTip);
    }
    // getResourceName converts the integer id into its full resource name so the failure message
    // points at the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
