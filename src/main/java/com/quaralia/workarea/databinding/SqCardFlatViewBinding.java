/*
 * Binds the sq_card_flat_view layout, rooted in a LinearLayout, to twenty typed child views. These
 * include a ConstraintLayout, an ObservableScrollView, three numbered LinearLayout and NbTextView
 * pairs, several image and text views, and three plain views. bind looks up each id in a fixed
 * order, stops at the first one not found and throws a NullPointerException naming it; otherwise
 * it passes all views to the private constructor. Both inflate overloads end in bind, so every
 * public field of a built binding is non-null.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.ObservableScrollView;
import com.quaralia.workarea.R;

public final class SqCardFlatViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clNv;

  /**
   * ivNvBtn, ivNvRightIcon and ivOverturnBtn are typed as NbImageView, while ivNvIcon is a plain
   * ImageView; each must match the layout's actual widget class or bind throws ClassCastException.
   */
  @NonNull
  public final NbImageView ivNvBtn;

  @NonNull
  public final ImageView ivNvIcon;

  @NonNull
  public final NbImageView ivNvRightIcon;

  @NonNull
  public final NbImageView ivOverturnBtn;

  /**
   * line, lineBottom and lineTop are typed as plain View, so any widget class under these ids
   * binds.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View lineBottom;

  @NonNull
  public final View lineTop;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llBtn1;

  @NonNull
  public final LinearLayout llBtn2;

  @NonNull
  public final LinearLayout llBtn3;

  @NonNull
  public final LinearLayout llNvTip;

  /**
   * Typed as ObservableScrollView, so the view with id sv_content must be of that class.
   */
  @NonNull
  public final ObservableScrollView svContent;

  /**
   * tvBtn1 to tvBtn3 and tvNvBtn are NbTextView, whereas tvNvTip and tvNvTitle are plain TextView.
   */
  @NonNull
  public final NbTextView tvBtn1;

  @NonNull
  public final NbTextView tvBtn2;

  @NonNull
  public final NbTextView tvBtn3;

  @NonNull
  public final NbTextView tvNvBtn;

  @NonNull
  public final TextView tvNvTip;

  @NonNull
  public final TextView tvNvTitle;

  /**
   * Private; reached only from bind, with every argument already found.
   */
  private SqCardFlatViewBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clNv,
      @NonNull NbImageView ivNvBtn, @NonNull ImageView ivNvIcon, @NonNull NbImageView ivNvRightIcon,
      @NonNull NbImageView ivOverturnBtn, @NonNull View line, @NonNull View lineBottom,
      @NonNull View lineTop, @NonNull LinearLayout llAction, @NonNull LinearLayout llBtn1,
      @NonNull LinearLayout llBtn2, @NonNull LinearLayout llBtn3, @NonNull LinearLayout llNvTip,
      @NonNull ObservableScrollView svContent, @NonNull NbTextView tvBtn1,
      @NonNull NbTextView tvBtn2, @NonNull NbTextView tvBtn3, @NonNull NbTextView tvNvBtn,
      @NonNull TextView tvNvTip, @NonNull TextView tvNvTitle) {
    this.rootView = rootView;
    this.clNv = clNv;
    this.ivNvBtn = ivNvBtn;
    this.ivNvIcon = ivNvIcon;
    this.ivNvRightIcon = ivNvRightIcon;
    this.ivOverturnBtn = ivOverturnBtn;
    this.line = line;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.llAction = llAction;
    this.llBtn1 = llBtn1;
    this.llBtn2 = llBtn2;
    this.llBtn3 = llBtn3;
    this.llNvTip = llNvTip;
    this.svContent = svContent;
    this.tvBtn1 = tvBtn1;
    this.tvBtn2 = tvBtn2;
    this.tvBtn3 = tvBtn3;
    this.tvNvBtn = tvNvBtn;
    this.tvNvTip = tvNvTip;
    this.tvNvTitle = tvNvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SqCardFlatViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the result has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SqCardFlatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; attaching
    // is done by addView, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sq_card_flat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SqCardFlatViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when the block is left by break it names the failed view;
    // for example, if ll_btn2 is absent, the ten lookups before it have succeeded and the error
    // reports ll_btn2.
    missingId: {
      id = R.id.cl_nv;
      ConstraintLayout clNv = rootView.findViewById(id);
      if (clNv == null) {
        break missingId;
      }

      id = R.id.iv_nv_btn;
      NbImageView ivNvBtn = rootView.findViewById(id);
      if (ivNvBtn == null) {
        break missingId;
      }

      id = R.id.iv_nv_icon;
      ImageView ivNvIcon = rootView.findViewById(id);
      if (ivNvIcon == null) {
        break missingId;
      }

      id = R.id.iv_nv_right_icon;
      NbImageView ivNvRightIcon = rootView.findViewById(id);
      if (ivNvRightIcon == null) {
        break missingId;
      }

      id = R.id.iv_overturn_btn;
      NbImageView ivOverturnBtn = rootView.findViewById(id);
      if (ivOverturnBtn == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      View lineBottom = rootView.findViewById(id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.line_top;
      View lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.ll_action;
      LinearLayout llAction = rootView.findViewById(id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.ll_btn1;
      LinearLayout llBtn1 = rootView.findViewById(id);
      if (llBtn1 == null) {
        break missingId;
      }

      id = R.id.ll_btn2;
      LinearLayout llBtn2 = rootView.findViewById(id);
      if (llBtn2 == null) {
        break missingId;
      }

      id = R.id.ll_btn3;
      LinearLayout llBtn3 = rootView.findViewById(id);
      if (llBtn3 == null) {
        break missingId;
      }

      id = R.id.ll_nv_tip;
      LinearLayout llNvTip = rootView.findViewById(id);
      if (llNvTip == null) {
        break missingId;
      }

      // A view of the wrong widget class fails with ClassCastException at this assignment, not
      // through the missing-id path.
      id = R.id.sv_content;
      ObservableScrollView svContent = rootView.findViewById(id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_btn1;
      NbTextView tvBtn1 = rootView.findViewById(id);
      if (tvBtn1 == null) {
        break missingId;
      }

      id = R.id.tv_btn2;
      NbTextView tvBtn2 = rootView.findViewById(id);
      if (tvBtn2 == null) {
        break missingId;
      }

      id = R.id.tv_btn3;
      NbTextView tvBtn3 = rootView.findViewById(id);
      if (tvBtn3 == null) {
        break missingId;
      }

      id = R.id.tv_nv_btn;
      NbTextView tvNvBtn = rootView.findViewById(id);
      if (tvNvBtn == null) {
        break missingId;
      }

      id = R.id.tv_nv_tip;
      TextView tvNvTip = rootView.findViewById(id);
      if (tvNvTip == null) {
        break missingId;
      }

      id = R.id.tv_nv_title;
      TextView tvNvTitle = rootView.findViewById(id);
      if (tvNvTitle == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; rootView is cast to LinearLayout here,
      // which throws if the layout root is another class.
      return new SqCardFlatViewBinding((LinearLayout) rootView, clNv, ivNvBtn, ivNvIcon,
          ivNvRightIcon, ivOverturnBtn, line, lineBottom, lineTop, llAction, llBtn1, llBtn2, llBtn3,
          llNvTip, svContent, tvBtn1, tvBtn2, tvBtn3, tvNvBtn, tvNvTip, tvNvTitle);
    }
    // getResourceName gives the id's full resource name for the message and throws
    // Resources.NotFoundException if the id does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
