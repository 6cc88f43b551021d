/*
 * Binds the module fragment layout into typed fields. Under a LinearLayout root, these are three
 * LinearLayouts (iv_bg, ll_container and ll_nbbar), an ObservableScrollView and two TextViews.
 * inflate builds the tree and hands it to bind. bind finds the six children in a fixed order and
 * builds the binding only when all are present; otherwise it throws naming the first missing id.
 * Callers therefore never receive a binding with a null field.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.widget.ObservableScrollView;
import com.quaralia.workarea.R;

public final class SqModuleFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout ivBg;

  public final LinearLayout llContainer;

  public final LinearLayout llNbbar;

  public final ObservableScrollView sv;

  public final TextView tvDate;

  public final TextView tvWeek;

  private SqModuleFragmentBinding(LinearLayout rootView, LinearLayout ivBg,
      LinearLayout llContainer, LinearLayout llNbbar, ObservableScrollView sv, TextView tvDate,
      TextView tvWeek) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.llContainer = llContainer;
    this.llNbbar = llNbbar;
    this.sv = sv;
    this.tvDate = tvDate;
    this.tvWeek = tvWeek;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SqModuleFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqModuleFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached and then calling addView keeps the parent's layout parameters without
    // attaching twice; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sq_module_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqModuleFragmentBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_bg;
      // The view under iv_bg must be a LinearLayout, or the cast throws ClassCastException.
      LinearLayout ivBg = (LinearLayout) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = (LinearLayout) rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_nbbar;
      LinearLayout llNbbar = (LinearLayout) rootView.findViewById(id);
      if (llNbbar == null) {
        break missingId;
      }

      id = R.id.sv;
      // The scroll view must be an ObservableScrollView; a plain ScrollView under id sv fails the
      // cast.
      ObservableScrollView sv = (ObservableScrollView) rootView.findViewById(id);
      if (sv == null) {
        break missingId;
      }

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

      return new SqModuleFragmentBinding((LinearLayout) rootView, ivBg, llContainer, llNbbar, sv,
          tvDate, tvWeek);
    }
    // If, for example, only tv_week is absent, the five earlier lookups succeed and id is
    // R.id.tv_week when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
