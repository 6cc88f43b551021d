package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.databinding.WplAboutActivityBinding;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.helper.WplFilingNumberHelper;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * 关于界面
 */

public class AboutActivity extends FrmBaseActivity {

    /**
     * Created on the first checkUpdateState call and reused by later checks. onDestroy releases it
     * and sets it to null, so the update callback tests for null before using it.
     */
    private UpdateApp updateApp;

    protected WplAboutActivityBinding binding;

    public UpdateApp getUpdateApp() {
        return updateApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplAboutActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.about_title));

        binding.tvProvision.setText(getProvision());
        // The "new version" tip stays hidden until a check reports that an update exists.
        binding.tvTips.hide();
        Calendar calendar = Calendar.getInstance();
        binding.tvCopyright.setText(getString(R.string.about_copyright, String.valueOf(calendar.get(Calendar.YEAR))));

        // This first check is silent: it shows no loading dialog, no "already latest" toast and no
        // update prompt, and only sets the status labels.
        checkUpdateState(true);

        binding.rlUpdate.setOnClickListener(v -> checkUpdate());
        binding.rlUpdateLogs.setOnClickListener(v -> goShowUpdateLogs());
        binding.rlPrivacy.setOnClickListener(v -> goPrivacy());
        binding.rlService.setOnClickListener(v -> goService());
        addFilingNumber();
    }

    /**
     * 启动检查更新界面
     */
    public void checkUpdate() {
        checkUpdateState(false);
    }

    /**
     * 跳转到更新日志界面
     */
    public void goShowUpdateLogs() {
        Epth5Launcher.openApplets(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_softwareuploadlist),false);
    }

    /**
     * 跳转到隐私
     */
    public void goPrivacy() {
        // An empty or missing "privacy_url" config value falls back to the privacy page bundled in
        // the app's assets.
        String u = !TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("privacy_url")) ? LocalKVUtil.INSTANCE.getConfigValue("privacy_url") : "file:///android_asset/privacy_clause.html";
        OpenModuleUtil.getInstance().openH5Page(this, u, false);
    }

    /**
     * 跳转到服务协议
     */
    public void goService() {
        // An empty or missing "service_url" config value falls back to the service agreement
        // bundled in the app's assets.
        String u = !TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("service_url")) ? LocalKVUtil.INSTANCE.getConfigValue("service_url") : "file:///android_asset/service_agreement.html";
        OpenModuleUtil.getInstance().openH5Page(this, u, false);
    }

    /**
     * 提供技术支持
     *
     * @return 提供技术支持字段
     */
    public String getProvision() {
        //提供技术支持，目前只是用 %s 和 %s 占位符，需要在strings中自定
        String provision = getString(R.string.about_provision);
        // An empty string resource hides the provision line instead of formatting it.
        if (TextUtils.isEmpty(provision)) {
            return "";
        } else {
            // The resource needs two %s slots, filled in order with the app name and the version
            // name. For example, "%s v%s" with "App" and "1.2.0" gives "App v1.2.0".
            return String.format(provision, getString(R.string.app_name), RuntimeUtil.getVersionName(this));
        }
    }

    /**
     * 开始检查更新
     *
     * @param isFirst true 切换界面检查 false 主动点击更新
     */
    public void checkUpdateState(boolean isFirst) {
        // The UpdateApp is built and configured only once. Later calls just change its toast flag.
        if (pageControl != null) {
            if (updateApp == null) {
                updateApp = new UpdateApp(pageControl);
                updateApp.setFromAbout(true);
                updateApp.setShowProgressDialog(true);
            }
        }

        //不显示已经是最新版本的弹出 主要是用于第一次打开时候不会弹出toast
        updateApp.setShowToast(!isFirst);
        // While an update is already waiting, no new check starts, so a tap on the update row does
        // nothing here.
        if (!updateApp.isWaitingUpdate()) {
            if (!isFirst) {
                //主要是用于第一次打开时候不会弹出toast
                showLoading(getString(R.string.about_checkupdate));
            }
            updateApp.checkUpdate(new SimpleCallBack<UpdateBean>() {
                @Override
                public void onResponse(UpdateBean updateBean) {

                    // hideLoading also runs after the silent first check, where no loading dialog
                    // was shown.
                    hideLoading();
                    // The activity may have been destroyed while the request was running, which
                    // sets updateApp to null.
                    if (updateApp == null) {
                        return;
                    }
                    // Exactly one of the two status labels is visible after each successful check.
                    if (updateApp.hasNew()) {
                        binding.tvTips.setVisibility(View.VISIBLE);
                        binding.tvNoupdate.setVisibility(View.GONE);
                    } else {
                        binding.tvTips.setVisibility(View.GONE);
                        binding.tvNoupdate.setVisibility(View.VISIBLE);
                    }

                    // Only a user-started check goes on to offer the update.
                    if (!isFirst) {
                        updateApp.updateOrNot();
                    }

                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject errorJson) {
                    // A failed silent check shows nothing. A failed tapped check toasts the server
                    // message.
                    if (pageControl != null) {
                        hideLoading();
                        if (!isFirst) {
                            pageControl.toast(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets UpdateApp release its own resources before the reference is dropped.
        if (updateApp != null) {
            updateApp.onDestroy();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 获取并添加备案号
     */
    public void addFilingNumber() {
        // A null filing number means no view is added at all.
        CharSequence filingNumber = WplFilingNumberHelper.INSTANCE.getFilingNumber();
        if (filingNumber != null) {
            TextView textView = new TextView(this);
            textView.setId(R.id.tv_filing_number);
            textView.setTextColor(ContextCompat.getColor(this, R.color.grey_a5a5a5));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER;
            textView.setLayoutParams(llp);
            // Inserting at the provision text's index places the filing number just above it and
            // moves the provision text down one slot.
            binding.getRoot().addView(textView, binding.getRoot().indexOfChild(binding.tvProvision));

            textView.setText(filingNumber);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The query URL is read when the user taps, not when the view is built.
                    OpenModuleUtil.getInstance().openUrl(AboutActivity.this, WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl());
                }
            });

        }
    }
}
