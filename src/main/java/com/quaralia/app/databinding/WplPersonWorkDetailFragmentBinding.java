/*
 * Binds the person work-detail layout. After inflating, it finds the watermark frame, the
 * turn-over icon, the detail RecyclerView and two duty text views. It stores them with the root
 * FrameLayout. inflate always goes through bind, so a binding exists only when all five views are
 * found.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplPersonWorkDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flWatermark;

  @NonNull
  public final ImageView ivTurnOverIcon;

  @NonNull
  public final RecyclerView rvWorkDetail;

  @NonNull
  public final TextView tvWorkDuty;

  @NonNull
  public final TextView tvWorkDutyContent;

  private WplPersonWorkDetailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flWatermark, @NonNull ImageView ivTurnOverIcon,
      @NonNull RecyclerView rvWorkDetail, @NonNull TextView tvWorkDuty,
      @NonNull TextView tvWorkDutyContent) {
    this.rootView = rootView;
    this.flWatermark = flWatermark;
    this.ivTurnOverIcon = ivTurnOverIcon;
    this.rvWorkDetail = rvWorkDetail;
    this.tvWorkDuty = tvWorkDuty;
    this.tvWorkDutyContent = tvWorkDutyContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplPersonWorkDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplPersonWorkDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is the layout root that bind expects.
    // Attaching happens on the next line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_person_work_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplPersonWorkDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still set to that view.
    // For example, a layout without rv_work_detail reports that name even if later views are also
    // absent.
    missingId: {
      id = R.id.fl_watermark;
      FrameLayout flWatermark = rootView.findViewById(id);
      if (flWatermark == null) {
        break missingId;
      }

      id = R.id.iv_turn_over_icon;
      ImageView ivTurnOverIcon = rootView.findViewById(id);
      if (ivTurnOverIcon == null) {
        break missingId;
      }

      id = R.id.rv_work_detail;
      RecyclerView rvWorkDetail = rootView.findViewById(id);
      if (rvWorkDetail == null) {
        break missingId;
      }

      id = R.id.tv_work_duty;
      TextView tvWorkDuty = rootView.findViewById(id);
      if (tvWorkDuty == null) {
        break missingId;
      }

      id = R.id.tv_work_duty_content;
      TextView tvWorkDutyContent = rootView.findViewById(id);
      if (tvWorkDutyContent == null) {
        break missingId;
      }

      // The root view is cast to FrameLayout, so the layout's root must be a FrameLayout or this
      // throws ClassCastException.
      return new WplPersonWorkDetailFragmentBinding((FrameLayout) rootView, flWatermark,
          ivTurnOverIcon, rvWorkDetail, tvWorkDuty, tvWorkDutyContent);
    }
    // getResourceName turns the int id back into its full resource name, so the message shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
