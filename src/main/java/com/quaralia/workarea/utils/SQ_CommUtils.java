/*
 * Shows a verification-code dialog built from dialog_sms_layout. It pre-fills the phone number and
 * title and reports the code entry and the send-code tap to the caller through the nested
 * OnClickListener.
 */
package com.quaralia.workarea.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ui.widget.dialog.EpointDialog;
import com.quaralia.workarea.R;

public class SQ_CommUtils {
    /**
     * Returns nothing. All results reach the caller through the two listener methods, which
     * receive the dialog so they can act on it.
     */
    public static void showSmsDialog(Context mContext, String msg, boolean isSmsLogin, String userinfo,
            final OnClickListener onClickListener) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sms_layout, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        EditText et_phonenumber = view.findViewById(R.id.et_phonenumber);
        EditText et_yzm = view.findViewById(R.id.et_yzm);
        TextView tv_yzm = view.findViewById(R.id.tv_yzm);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_positive = view.findViewById(R.id.btn_positive);
        et_phonenumber.setText(userinfo);
        tv_title.setText(msg);

        EpointDialog.Builder builder = new EpointDialog.Builder(mContext);
        builder.setContentView(view);
        builder.highlightTitle(true);
        // The dialog can be cancelled with back or an outside tap only when isSmsLogin is true.
        builder.setCancelable(isSmsLogin);
        builder.setGravity(Gravity.CENTER);
        // An empty positive button with no handler; confirming goes through btn_positive from the
        // custom layout instead.
        builder.setPositiveButton("", null);
        EpointDialog dialog = builder.create();

        btn_positive.setOnClickListener(v -> {

            String smsCode = et_yzm.getText().toString();
            // An empty code shows a toast and leaves the dialog open, so the listener is never
            // called with "".
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.toastShort("请输入验证码");
            } else {
                //验证码核对操作
                onClickListener.SmsDialogClickedListener(dialog, smsCode);
                // The dialog closes only after the caller's listener returns, and it closes
                // whether or not the caller accepts the code.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        tv_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; the caller gets tv_yzm so it can change that view itself.
                onClickListener.SmsSendClickedListener(dialog, tv_yzm);
            }
        });
        // An Activity that is finishing gets no dialog; any other context shows it at once.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            dialog.show();
        }

    }

    public interface OnClickListener {
        void SmsDialogClickedListener(DialogInterface dialog, String smsCode);

        void SmsSendClickedListener(DialogInterface dialog, TextView tv_yzm);
    }
}
