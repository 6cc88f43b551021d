/*
 * Binds the slogan module layout into typed fields: four NbImageView icons, a LinearLayout
 * ll_shortcut and two TextViews, under a RelativeLayout root. inflate creates the tree and calls
 * bind. bind resolves seven children in a fixed order, iv_icon1 through iv_icon4 first, and throws
 * NullPointerException naming the first one missing. The returned binding holds every view
 * non-null and returns the root from getRoot.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.widget.NbImageView;
import com.quaralia.workarea.R;

public final class SqModuleSloganBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final NbImageView ivIcon1;

  public final NbImageView ivIcon2;

  public final NbImageView ivIcon3;

  public final NbImageView ivIcon4;

  public final LinearLayout llShortcut;

  public final TextView tvDate;

  public final TextView tvWeek;

  private SqModuleSloganBinding(RelativeLayout rootView, NbImageView ivIcon1, NbImageView ivIcon2,
      NbImageView ivIcon3, NbImageView ivIcon4, LinearLayout llShortcut, TextView tvDate,
      TextView tvWeek) {
    this.rootView = rootView;
    this.ivIcon1 = ivIcon1;
    this.ivIcon2 = ivIcon2;
    this.ivIcon3 = ivIcon3;
    this.ivIcon4 = ivIcon4;
    this.llShortcut = llShortcut;
    this.tvDate = tvDate;
    this.tvWeek = tvWeek;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SqModuleSloganBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqModuleSloganBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout parameters here; attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.sq_module_slogan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqModuleSloganBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_icon1;
      // Each icon id must map to an NbImageView; a plain ImageView there fails the cast with
      // ClassCastException.
      NbImageView ivIcon1 = (NbImageView) rootView.findViewById(id);
      if (ivIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_icon2;
      NbImageView ivIcon2 = (NbImageView) rootView.findViewById(id);
      if (ivIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_icon3;
      NbImageView ivIcon3 = (NbImageView) rootView.findViewById(id);
      if (ivIcon3 == null) {
        break missingId;
      }

      id = R.id.iv_icon4;
      NbImageView ivIcon4 = (NbImageView) rootView.findViewById(id);
      if (ivIcon4 == null) {
        break missingId;
      }

      id = R.id.ll_shortcut;
      LinearLayout llShortcut = (LinearLayout) rootView.findViewById(id);
      if (llShortcut == null) {
        break missingId;
      }

      // tv_date and tv_week are looked up last, so a missing icon is reported before a missing
      // text view.
      id = R.id.tv_date;
      TextView tvDate = (TextView) rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = (TextView) rootView.findViewById(id);
      if (tvWeek == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new SqModuleSloganBinding((RelativeLayout) rootView, ivIcon1, ivIcon2, ivIcon3,
          ivIcon4, llShortcut, tvDate, tvWeek);
    }
    // With iv_icon3 missing, id holds R.id.iv_icon3 and the message ends with its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
