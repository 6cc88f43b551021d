/*
 * Binds the personal fragment layout into typed fields: a ScrollView root with a RoundedImageView
 * and three TextViews. inflate builds the tree and calls bind. bind resolves iv_head, tv_logout,
 * tv_mobile and tv_name in that order and throws NullPointerException naming the first missing
 * one.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class SqPersonalFragmentBinding implements ViewBinding {
  private final ScrollView rootView;

  public final RoundedImageView ivHead;

  public final TextView tvLogout;

  public final TextView tvMobile;

  public final TextView tvName;

  private SqPersonalFragmentBinding(ScrollView rootView, RoundedImageView ivHead,
      TextView tvLogout, TextView tvMobile, TextView tvName) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.tvLogout = tvLogout;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static SqPersonalFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqPersonalFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached, with parent used only for layout parameters; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sq_personal_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqPersonalFragmentBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_head;
      // ivHead must be a RoundedImageView; another ImageView under iv_head fails the cast.
      RoundedImageView ivHead = (RoundedImageView) rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = (TextView) rootView.findViewById(id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = (TextView) rootView.findViewById(id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all four lookups pass, so a missing child is
      // reported before a wrong root type.
      return new SqPersonalFragmentBinding((ScrollView) rootView, ivHead, tvLogout, tvMobile,
          tvName);
    }
    // id names the failed lookup, for example R.id.tv_mobile when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
