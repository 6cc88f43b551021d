/*
 * Binds the wpl_layout_agreement2 layout: a ConstraintLayout root with two QMUIButtons and two
 * TextViews. inflate builds the view tree and passes its root to bind. bind resolves four of the
 * five fields by id, but clPrivacyAgreement is the root itself, so the layout's root element must
 * be a ConstraintLayout. Any missing id ends in a NullPointerException that names it.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;
import com.qmuiteam.qmui.layout.QMUIButton;

public final class WplLayoutAgreement2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QMUIButton btAgreePrivacyAgreement;

  @NonNull
  public final ConstraintLayout clPrivacyAgreement;

  @NonNull
  public final QMUIButton tvClosePrivacyAgreement;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvPrivacyAgreementContent;

  private WplLayoutAgreement2Binding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIButton btAgreePrivacyAgreement, @NonNull ConstraintLayout clPrivacyAgreement,
      @NonNull QMUIButton tvClosePrivacyAgreement, @NonNull TextView tvPrivacyAgreement,
      @NonNull TextView tvPrivacyAgreementContent) {
    this.rootView = rootView;
    this.btAgreePrivacyAgreement = btAgreePrivacyAgreement;
    this.clPrivacyAgreement = clPrivacyAgreement;
    this.tvClosePrivacyAgreement = tvClosePrivacyAgreement;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvPrivacyAgreementContent = tvPrivacyAgreementContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplLayoutAgreement2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplLayoutAgreement2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, then added to parent below if asked.
    View root = inflater.inflate(R.layout.wpl_layout_agreement2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplLayoutAgreement2Binding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, so the error names the missing one
    int id;
    missingId: {
      id = R.id.bt_agree_privacy_agreement;
      QMUIButton btAgreePrivacyAgreement = rootView.findViewById(id);
      if (btAgreePrivacyAgreement == null) {
        break missingId;
      }

      // No findViewById call is made here: the field is the root view itself. This lookup
      // therefore can't fail and doesn't touch id, and clPrivacyAgreement and getRoot return the
      // same object.
      ConstraintLayout clPrivacyAgreement = (ConstraintLayout) rootView;

      // tv_close_privacy_agreement is looked up as a QMUIButton despite its tv prefix, so the
      // layout must declare that view as a QMUIButton.
      id = R.id.tv_close_privacy_agreement;
      QMUIButton tvClosePrivacyAgreement = rootView.findViewById(id);
      if (tvClosePrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy_agreement;
      TextView tvPrivacyAgreement = rootView.findViewById(id);
      if (tvPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy_agreement_content;
      TextView tvPrivacyAgreementContent = rootView.findViewById(id);
      if (tvPrivacyAgreementContent == null) {
        break missingId;
      }

      // rootView and clPrivacyAgreement are passed the same object, cast twice.
      return new WplLayoutAgreement2Binding((ConstraintLayout) rootView, btAgreePrivacyAgreement,
          clPrivacyAgreement, tvClosePrivacyAgreement, tvPrivacyAgreement,
          tvPrivacyAgreementContent);
    }
    // Only the four looked-up ids can reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
