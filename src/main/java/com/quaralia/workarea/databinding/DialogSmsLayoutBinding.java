/*
 * Binds the dialog_sms_layout layout, whose root is a LinearLayout, to typed fields for its nine
 * required children: a button, two edit fields, a close image, three containers and two text
 * views. Both inflate overloads defer to bind, which finds each child by id in turn and either
 * builds the binding or throws a NullPointerException naming the first id not found.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class DialogSmsLayoutBinding implements ViewBinding {
  /**
   * Root view; getRoot returns it typed as LinearLayout, so bind needs a LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final EditText etPhonenumber;

  @NonNull
  public final EditText etYzm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llBottomBtnContainer;

  @NonNull
  public final LinearLayout llContent;

  /**
   * llTitle is typed as RelativeLayout, not LinearLayout; the layout's view with id ll_title must
   * be a RelativeLayout or bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout llTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYzm;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private DialogSmsLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnPositive,
      @NonNull EditText etPhonenumber, @NonNull EditText etYzm, @NonNull ImageView ivClose,
      @NonNull LinearLayout llBottomBtnContainer, @NonNull LinearLayout llContent,
      @NonNull RelativeLayout llTitle, @NonNull TextView tvTitle, @NonNull TextView tvYzm) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.etPhonenumber = etPhonenumber;
    this.etYzm = etYzm;
    this.ivClose = ivClose;
    this.llBottomBtnContainer = llBottomBtnContainer;
    this.llContent = llContent;
    this.llTitle = llTitle;
    this.tvTitle = tvTitle;
    this.tvYzm = tvYzm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no layout params from a parent and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here and handled by addView below; passing true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_sms_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id always holds the one being tried; so if et_yzm is
    // missing after btn_positive and et_phonenumber were found, the message names et_yzm.
    missingId: {
      id = R.id.btn_positive;
      Button btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.et_phonenumber;
      EditText etPhonenumber = rootView.findViewById(id);
      if (etPhonenumber == null) {
        break missingId;
      }

      id = R.id.et_yzm;
      EditText etYzm = rootView.findViewById(id);
      if (etYzm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn_container;
      LinearLayout llBottomBtnContainer = rootView.findViewById(id);
      if (llBottomBtnContainer == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_title;
      RelativeLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_yzm;
      TextView tvYzm = rootView.findViewById(id);
      if (tvYzm == null) {
        break missingId;
      }

      // Both the root cast and each typed lookup can throw ClassCastException instead of the
      // NullPointerException below when the view exists but is of another class.
      return new DialogSmsLayoutBinding((LinearLayout) rootView, btnPositive, etPhonenumber, etYzm,
          ivClose, llBottomBtnContainer, llContent, llTitle, tvTitle, tvYzm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
