/*
 * The base dialog fragment inflates the layout; initView wraps its views in a Binding, wires both
 * buttons and then passes the dialog and root view to OnInitView, where the caller fills in the
 * title and the list of ways. Each button forwards to the caller's listener when one is set and
 * otherwise dismisses; the caller reads the tick through isChecked.
 */
package com.quaralia.app.widget.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

/**
 * Tip after login listing the verification ways still to be set up (the caller fills them in
 * through setOnInitView), with "don't show again", later and go-to-settings.
 */
public class FirstLoginTipDialog extends FrmBaseDialogFragment {
    /**
     * Null until initView runs, so isChecked returns false before then.
     */
    private Binding binding;
    private OnInitView onInitView;
    private View.OnClickListener onClickNegativeBtn;
    private View.OnClickListener onClickPositiveBtn;

    public Binding getBinding() {
        return binding;
    }

    public void setOnInitView(OnInitView onInitView) {
        this.onInitView = onInitView;
    }

    public void setOnClickNegativeBtn(View.OnClickListener onClickNegativeBtn) {
        this.onClickNegativeBtn = onClickNegativeBtn;
    }

    public void setOnClickPositiveBtn(View.OnClickListener onClickPositiveBtn) {
        this.onClickPositiveBtn = onClickPositiveBtn;
    }

    /**
     * Whether "don't show again" is ticked.
     */
    public boolean isChecked() {
        return binding != null && binding.cbNoMoreTip.isChecked();
    }

    @Override
    public void initParams() {
        layoutId = R.layout.appw_first_login_tip_dialog;
        width = getResources().getDisplayMetrics().widthPixels * 0.85f;
        // Not cancelable, so back and touches outside do nothing; only the two buttons close it.
        setCancelable(false);
    }

    @Override
    public void initView(View view) {
        binding = new Binding(view);
        binding.tvNegative.setOnClickListener(v -> {
            if (onClickNegativeBtn != null) {
                onClickNegativeBtn.onClick(v);
            } else {
                dismiss();
            }
        });
        binding.tvPositive.setOnClickListener(v -> {
            if (onClickPositiveBtn != null) {
                onClickPositiveBtn.onClick(v);
            } else {
                dismiss();
            }
        });
        // The callback runs after the buttons are wired, so it can replace their click listeners
        // through the binding.
        if (onInitView != null) {
            onInitView.onInitView(this, view);
        }
    }

    /**
     * Looks each view up once by id and keeps it in a final field.
     */
    public static class Binding {
        public final TextView tvTitle;
        public final LinearLayout llOtherWaysContainer;
        public final CheckBox cbNoMoreTip;
        public final TextView tvNegative;
        public final TextView tvPositive;

        Binding(View root) {
            tvTitle = root.findViewById(R.id.appw_tv_first_tip_title);
            llOtherWaysContainer = root.findViewById(R.id.appw_ll_first_tip_ways);
            cbNoMoreTip = root.findViewById(R.id.appw_cb_first_tip_no_more);
            tvNegative = root.findViewById(R.id.appw_tv_first_tip_negative);
            tvPositive = root.findViewById(R.id.appw_tv_first_tip_positive);
        }
    }

    public interface OnInitView {
        void onInitView(FirstLoginTipDialog dialog, View view);
    }
}
