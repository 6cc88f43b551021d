/*
 * A dialog that asks the user to accept the privacy agreement. It shows a title and an agreement
 * text in which two short ranges are tappable links, each opening SyddPrivacyActivity with type
 * "0" or "1". The first tap on close only relabels both buttons; a second tap closes the dialog as
 * a refusal, and tapping agree closes it as acceptance. When the dialog is dismissed and a
 * listener is set, the answer is written to local config by changeDataState and then passed to the
 * listener. Dismissals after state saving are left unreported.
 */
package com.quaralia.workarea.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.suqian.acty.SyddPrivacyActivity;

/**
 * 显示隐私协议的弹窗。
 *
 */
public class SyddShowPrivacyAgreementDialog extends FrmBaseDialogFragment implements View.OnClickListener {


    /**
     * These views are found in initView from the R.layout.wpl_layout_agreement2 layout.
     */
    ConstraintLayout clPrivacyAgreement;
    Button ivClosePrivacyAgreement;
    TextView tvPrivacyAgreementName;
    TextView tvPrivacyAgreementContent;
    Button btAgreePrivacyAgreement;

    /**
     * When no listener is set, onDismiss neither stores the answer nor reports it.
     */
    private ShowPrivacyAgreementDialog.DismissListener dismissListener;
    /**
     * Stays false unless agree is tapped, so any other dismissal counts as a refusal.
     */
    private boolean isAgree = false;
    protected String url = "";
    /**
     * 第二张 隐私协议
     */
    public String secondUrl = "file:///android_asset/service_privacy_refuse.html";
    protected String title = "";
    /**
     * Lets the close button take two taps: the first relabels, the second closes.
     */
    boolean isFirstRefuse = true;

    public SyddShowPrivacyAgreementDialog(String url, String title) {
        // Passing an empty second URL keeps the bundled asset default.
        this(url, "", title);
    }

    public SyddShowPrivacyAgreementDialog(String url, String secondUrl, String title) {
        super();
        this.url = url;
        // A null or empty argument leaves the asset default in place.
        if (!TextUtils.isEmpty(secondUrl)) {
            this.secondUrl = secondUrl;
        }
        this.title = title;
    }

    public SyddShowPrivacyAgreementDialog() {
    }

    public void setDismissListener(ShowPrivacyAgreementDialog.DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 转屏或进程恢复时重建的弹窗丢失了协议地址、标题与 DismissListener；宿主重建时会重新弹出，故此处直接关闭
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void initParams() {
        layoutId = R.layout.wpl_layout_agreement2;

        // The dialog is 80% of the screen width, for example 864 px on a 1080 px wide screen.
        width = EpointUtil.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }


    @Override
    public void initView(View view) {
        clPrivacyAgreement=view.findViewById(R.id.cl_privacy_agreement);
        ivClosePrivacyAgreement=view.findViewById(R.id.tv_close_privacy_agreement);
        tvPrivacyAgreementName=view.findViewById(R.id.tv_privacy_agreement);
        tvPrivacyAgreementContent=view.findViewById(R.id.tv_privacy_agreement_content);
        btAgreePrivacyAgreement=view.findViewById(R.id.bt_agree_privacy_agreement);

        // Both buttons share onClick, which tells them apart by view identity.
        ivClosePrivacyAgreement.setOnClickListener(this);
        btAgreePrivacyAgreement.setOnClickListener(this);
        initPrivacyAgreement();

        tvPrivacyAgreementName.setText(title);
    }

    public void show(FragmentManager fragmentManager) {
        // Always shown under the fixed tag "privacy_dialog".
        show(fragmentManager, "privacy_dialog");
    }

    public void initPrivacyAgreement() {
        // The links are placed by offsets counted back from the end of the string: 42 to 38 and 35
        // to 31, each four characters. Edits to the string's ending move the links, and a string
        // shorter than 42 characters gives a negative start that makes setSpan throw.
        String text=getString(R.string.init_privacy);
        SpannableString spannableString=new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(EpointUtil.getApplication(), SyddPrivacyActivity.class);
                // The first link opens the activity with type "0"; the second link below uses "1".
                intent.putExtra("type", "0");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in the link colour without an underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },text.length()-42,text.length()-38, 0);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(EpointUtil.getApplication(), SyddPrivacyActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },text.length()-35,text.length()-31, 0);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        tvPrivacyAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyAgreementContent.setText(spannableString);
        allowClick();
    }
    /**
     * 允许点击「同意」
     */
    public void allowClick() {
        // Makes the agree button clickable, gives it the grey-blue background and restores its
        // agree label.
        btAgreePrivacyAgreement.setClickable(true);
        btAgreePrivacyAgreement.setBackgroundResource(com.quaralia.workarea.R.drawable.wpl_bt_agree_grey_blue);
        btAgreePrivacyAgreement.setText(com.quaralia.workarea.R.string.wpl_privacy_agree);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A turn of the screen also closes the dialog here, with its state already saved: the user has not answered.
        if (dismissListener != null && !isStateSaved()) {
            // The answer is stored before the listener runs, so the listener already sees the new
            // config values.
            changeDataState(isAgree);
            dismissListener.onDismiss(isAgree);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == ivClosePrivacyAgreement) {
            // The first close tap relabels close as an exit button and changes the agree text,
            // leaving the dialog open; the next close tap dismisses it with isAgree false.
            if (isFirstRefuse) {
                isFirstRefuse = false;
                ivClosePrivacyAgreement.setText(
                        EpointUtil.getApplication().getString(R.string.open_bt_privacy_no_agreement_exit));
                btAgreePrivacyAgreement.setText(
                        EpointUtil.getApplication().getString(R.string.open_bt_privacy_no_agreement_1));
            } else {
                isAgree = false;
                dismiss();
            }
        }else if (view == btAgreePrivacyAgreement) {
            // Agreeing records acceptance before dismissing, so onDismiss reports true.
            isAgree = true;
            dismiss();
        }
    }

    /**
     * 将是否同意隐私政策写入本地配置
     */
    public static void changeDataState(boolean isAgree) {
        // On acceptance, "PrivacyisAgree" is set to "1" and the agreed path is stored as the two
        // configured privacy URLs joined together. On refusal, the flag is set to "0" and the path
        // is cleared to an empty string.
        if (isAgree) {
            LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");
            LocalKVUtil.INSTANCE.setConfigValue("key_privacy_agree_path", LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url") + LocalKVUtil.INSTANCE.getConfigValue("service_privacy_refuse_url"));
        } else {
            LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "0");
            LocalKVUtil.INSTANCE.setConfigValue("key_privacy_agree_path", "");
        }
    }


    /**
     * Callback for deciding whether the privacy dialog needs to be opened, with the two agreement
     * paths passed when it does.
     */
    public interface DialogPrivacyListener {
        /**
         * 开启隐私对话框
         *
         * @param pathFirst  第一张隐私协议路径
         * @param pathSecond 第二张隐私协议路径
         */
        void dialogPrivacy(String pathFirst, String pathSecond);

        /**
         * 不开启隐私对话框
         */
        void noNeedDialogPrivacy();
    }

    public interface DismissListener {
        /**
         * 消失监听
         *
         * @param isAgree 当前是否同意协议
         */
        void onDismiss(boolean isAgree);
    }

}
