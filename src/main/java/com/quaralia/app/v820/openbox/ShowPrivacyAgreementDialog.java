/*
 * Shows the privacy agreement in a WebView dialog and keeps the answer in LocalKVUtil. The static
 * helpers decide whether it is needed: hasAgreed compares the stored agreement records with the
 * currently configured agreement URLs, and judgePrivacyDialog picks the pages to show or reports
 * that none is needed. On close, onDismiss writes the answer through changeDataState and then
 * notifies DismissListener. A dialog rebuilt from saved state closes itself at once, and a
 * dismissal while state is being saved writes nothing.
 */
package com.quaralia.app.v820.openbox;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.R;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

/**
 * 隐私协议弹窗：标题为提示语，正文为协议页面。第一次点「不同意」改为展示第二张页面（拒绝说明），
 * 再点才以不同意关闭；关闭时记录结果并回调 DismissListener
 */
public class ShowPrivacyAgreementDialog extends FrmBaseDialogFragment implements View.OnClickListener {

    public interface DialogPrivacyListener {
        /**
         * 需要弹出隐私协议
         *
         * @param pathFirst  第一张隐私协议路径
         * @param pathSecond 第二张隐私协议路径
         */
        void dialogPrivacy(String pathFirst, String pathSecond);

        void noNeedDialogPrivacy();
    }

    public interface DismissListener {
        void onDismiss(boolean isAgree);
    }

    protected String url = "";
    /**
     * Page shown after the first refusal; the constructors keep this local default when secondUrl
     * is empty.
     */
    protected String secondUrl = Constants.LOCAL_PRIVACY_PATH_REFUSE;
    protected String title = "";
    private DismissListener dismissListener;
    private boolean isAgree;
    /**
     * While true, the refuse button only switches to the refusal page; after that it refuses for
     * real.
     */
    private boolean isFirstRefuse = true;
    private WebView webView;
    private Button btRefuse;
    private Button btAgree;

    public ShowPrivacyAgreementDialog() {
    }

    public ShowPrivacyAgreementDialog(String url, String title) {
        this(url, "", title);
    }

    public ShowPrivacyAgreementDialog(String url, String secondUrl, String title) {
        this.url = url;
        if (!TextUtils.isEmpty(secondUrl)) {
            this.secondUrl = secondUrl;
        }
        this.title = title;
    }

    /**
     * 已同意当前协议：启动页记为「1」及同意时的协议地址，登录页记为服务器协议地址本身
     */
    public static boolean hasAgreed() {
        String first = LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_URL);
        String second = LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_REFUSE_URL);
        // && binds tighter than ||, so two cases count as agreed. In the first, isPrivacyisAgree()
        // is true and the stored path equals first+second now. In the second, a non-empty first
        // equals the value under key_PrivacyAgree. E.g. agreeing with first "a" and second "b"
        // stores "ab"; if the server later changes second to "c", "ab" no longer matches and the
        // dialog shows again.
        return Constants.isPrivacyisAgree()
                && TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(Constants.kEY_PRIVACY_AGREE_PATH), first + second)
                || !TextUtils.isEmpty(first) && TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(Constants.key_PrivacyAgree), first);
    }

    /**
     * 已同意当前协议则无需弹窗，否则以当前协议地址（未配置时用本地页面）弹窗
     */
    public static void judgePrivacyDialog(DialogPrivacyListener listener) {
        String first = LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_URL);
        String second = LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_REFUSE_URL);
        if (hasAgreed()) {
            listener.noNeedDialogPrivacy();
        } else {
            // Each URL that is not configured falls back to its bundled local page.
            listener.dialogPrivacy(TextUtils.isEmpty(first) ? Constants.LOCAL_PRIVACY_PATH : first,
                    TextUtils.isEmpty(second) ? Constants.LOCAL_PRIVACY_PATH_REFUSE : second);
        }
    }

    /**
     * 《隐私政策》：配置 privacy_url，未配置时用本地页面
     */
    public static void goPrivacyPolicy(Context context) {
        openPage(context, "privacy_url", "file:///android_asset/privacy_clause.html");
    }

    /**
     * 《服务协议》：配置 service_url，未配置时用本地页面
     */
    public static void goServicePolicy(Context context) {
        openPage(context, "service_url", "file:///android_asset/service_agreement.html");
    }

    private static void openPage(Context context, String key, String localPath) {
        String url = LocalKVUtil.INSTANCE.getConfigValue(key);
        // The configured URL under key wins; localPath is used only when that value is empty.
        OpenModuleUtil.getInstance().openH5Page(context, TextUtils.isEmpty(url) ? localPath : url, false);
    }

    public static void changeDataState(boolean isAgree) {
        LocalKVUtil.INSTANCE.setConfigValue(Constants.key_PrivacyAgree, isAgree ? "1" : "0");
        // Agreeing stores the concatenation of both configured URLs, which hasAgreed compares
        // later; refusing stores "0" and clears the path.
        LocalKVUtil.INSTANCE.setConfigValue(Constants.kEY_PRIVACY_AGREE_PATH, isAgree
                ? LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_URL) + LocalKVUtil.INSTANCE.getConfigValue(Constants.SERVICE_PRIVACY_REFUSE_URL)
                : "");
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "privacy_dialog");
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
        layoutId = R.layout.v820_privacy_dialog;
        // The dialog is 80% of the screen width in pixels.
        width = EpointUtil.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_privacy_agreement)).setText(title);
        webView = view.findViewById(R.id.wv_privacy_agreement);
        btRefuse = view.findViewById(R.id.tv_close_privacy_agreement);
        btAgree = view.findViewById(R.id.bt_agree_privacy_agreement);
        btRefuse.setOnClickListener(this);
        btAgree.setOnClickListener(this);
        // Only the first page loads here; onClick loads secondUrl after the first refusal.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the agree button is handled as the refuse button.
        if (v == btAgree) {
            isAgree = true;
            dismiss();
        } else if (isFirstRefuse) {
            isFirstRefuse = false;
            // The first refusal keeps the dialog open: it loads the refusal page and relabels both
            // buttons, and isAgree stays false.
            webView.loadUrl(secondUrl);
            btRefuse.setText(R.string.open_bt_privacy_no_agreement_exit);
            btAgree.setText(R.string.open_bt_privacy_no_agreement_1);
        } else {
            isAgree = false;
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // 转屏时旧弹窗也在保存状态后经此关闭，用户并未作答
        if (isStateSaved()) {
            return;
        }
        // The answer is stored before the listener runs, so a listener reading these keys sees the
        // new values.
        changeDataState(isAgree);
        if (dismissListener != null) {
            dismissListener.onDismiss(isAgree);
        }
    }
}
