/*
 * Binds a settings list whose root is the caller's parent: inflate adds the layout's views
 * straight into parent and then binds parent itself. bind finds the ll_up container and six
 * included card rows. It wraps each row in a SqCardItemAdapter2Binding, so each row's icon, text
 * and tips views are reached through that nested binding. Lookups run in a fixed order, and the
 * first missing id ends in a NullPointerException.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class SqMainsettingListBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent was given, not a view from this
   * layout.
   */
  private final View rootView;

  public final LinearLayout llUp;

  public final SqCardItemAdapter2Binding rlAboutUs;

  public final SqCardItemAdapter2Binding rlAccountSecure;

  public final SqCardItemAdapter2Binding rlBussnessCard;

  public final SqCardItemAdapter2Binding rlFeedback;

  public final SqCardItemAdapter2Binding rlFile;

  public final SqCardItemAdapter2Binding rlSetting;

  private SqMainsettingListBinding(View rootView, LinearLayout llUp,
      SqCardItemAdapter2Binding rlAboutUs, SqCardItemAdapter2Binding rlAccountSecure,
      SqCardItemAdapter2Binding rlBussnessCard, SqCardItemAdapter2Binding rlFeedback,
      SqCardItemAdapter2Binding rlFile, SqCardItemAdapter2Binding rlSetting) {
    this.rootView = rootView;
    this.llUp = llUp;
    this.rlAboutUs = rlAboutUs;
    this.rlAccountSecure = rlAccountSecure;
    this.rlBussnessCard = rlBussnessCard;
    this.rlFeedback = rlFeedback;
    this.rlFile = rlFile;
    this.rlSetting = rlSetting;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no inflate without a parent here: a null parent is rejected up front, and the
   * two-argument inflate attaches the layout's views to parent. The binding is then built over
   * parent, so getRoot returns parent.
   */
  public static SqMainsettingListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sq_mainsetting_list, parent);
    return bind(parent);
  }

  public static SqMainsettingListBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_up;
      LinearLayout llUp = (LinearLayout) rootView.findViewById(id);
      if (llUp == null) {
        break missingId;
      }

      id = R.id.rl_about_us;
      // Fetched as plain View since only the nested binding needs its type; that bind casts it to
      // RelativeLayout.
      View rlAboutUs = rootView.findViewById(id);
      if (rlAboutUs == null) {
        break missingId;
      }
      // A row lacking one of its own children throws from the nested bind, naming that inner id,
      // such as tv_text, rather than rl_about_us.
      SqCardItemAdapter2Binding binding_rlAboutUs = SqCardItemAdapter2Binding.bind(rlAboutUs);

      id = R.id.rl_account_secure;
      View rlAccountSecure = rootView.findViewById(id);
      if (rlAccountSecure == null) {
        break missingId;
      }
      SqCardItemAdapter2Binding binding_rlAccountSecure = SqCardItemAdapter2Binding.bind(rlAccountSecure);

      id = R.id.rl_bussness_card;
      View rlBussnessCard = rootView.findViewById(id);
      if (rlBussnessCard == null) {
        break missingId;
      }
      SqCardItemAdapter2Binding binding_rlBussnessCard = SqCardItemAdapter2Binding.bind(rlBussnessCard);

      id = R.id.rl_feedback;
      View rlFeedback = rootView.findViewById(id);
      if (rlFeedback == null) {
        break missingId;
      }
      SqCardItemAdapter2Binding binding_rlFeedback = SqCardItemAdapter2Binding.bind(rlFeedback);

      id = R.id.rl_file;
      View rlFile = rootView.findViewById(id);
      if (rlFile == null) {
        break missingId;
      }
      SqCardItemAdapter2Binding binding_rlFile = SqCardItemAdapter2Binding.bind(rlFile);

      id = R.id.rl_setting;
      View rlSetting = rootView.findViewById(id);
      if (rlSetting == null) {
        break missingId;
      }
      SqCardItemAdapter2Binding binding_rlSetting = SqCardItemAdapter2Binding.bind(rlSetting);

      return new SqMainsettingListBinding(rootView, llUp, binding_rlAboutUs, binding_rlAccountSecure, binding_rlBussnessCard, binding_rlFeedback, binding_rlFile, binding_rlSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
