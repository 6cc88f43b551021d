/*
 * Device verification step after login: the login id and password arrive as intent extras, and the
 * user enters a code by typing it or scanning it. A filled code is sent to the add-reliable-device
 * API. On success the login state is set, the main activity opens with fromlogin 1, and this page
 * closes. On failure an error dialog is shown and the code is cleared. Camera access is checked
 * before each scan, and a denied request leads to a settings dialog that closes the page.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplCheckdevActivityBinding;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

/**
 * 设备校验
 */
public class DeviceCheckActivity extends FrmBaseActivity {

    protected WplCheckdevActivityBinding binding;
    /**
     * Looked up once from the service loader; used only to set the login state after the device is
     * added.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    protected String loginid;
    protected String pwd;

    public String getLoginid() {
        return loginid;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplCheckdevActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.device_hint_code));
        init();

    }

    public void init() {
        // Both values come from the launching intent and may be null; in this class they are only
        // read through the getters.
        loginid = getIntent().getStringExtra("loginid");
        pwd = getIntent().getStringExtra("pwd");
        binding.verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Only a non-empty code is submitted; invalid input does nothing.
                if (!TextUtils.isEmpty(binding.verifycode.getEditContent())) {
                    addReliableDevice(binding.verifycode.getEditContent());
                }
            }

            @Override
            public void invalidContent() {

            }
        });
        binding.btnScan.setOnClickListener(v -> scan());
        binding.btnHint.setOnClickListener(v -> getVerifyCodeHint());
    }

    /**
     * 扫一扫，运行时检查相机权限
     */
    public void scan() {
        // Without camera permission this only asks for it; the scan then starts from
        // onRequestPermissionsResult once access is granted.
        if (!PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.startRequestPermissions(getContext(), PermissionUtil.PERMISSION_CAMERA, PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        } else {
            CaptureHelper.INSTANCE.startScan(true,null, code -> {
                // Commas are removed from the scanned text before it fills the code box; "12,34"
                // becomes "1234".
                String barcode = code.replace(",", "");
                binding.verifycode.setText(this, barcode);
                return null;
            });
        }
    }

    public void getVerifyCodeHint() {
        String guide_url = Constants.getCodeGuide();
        // Opens the guide as an H5 page only when a guide URL is configured.
        if (!TextUtils.isEmpty(guide_url)) {
            OpenModuleUtil.getInstance().openH5Page(this, guide_url, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtil.REQUESTCODE_PERMISSION_CAMERA) {
            try {
                // Permission is checked again rather than read from grantResults, so the current
                // grant state decides.
                if (PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_CAMERA)) {
                    CaptureHelper.INSTANCE.startScan(true,null, code -> {
                        String barcode = code.replace(",", "");
                        binding.verifycode.setText(this, barcode);
                        return null;
                    });
                } else {
                    // If access is refused, the settings dialog closes this page on either button;
                    // the first button opens the app settings first.
                    DialogUtil.remindGoSetting(getContext(),
                            getString(R.string.permission_camera),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    PermissionUtil.goAppSetting(getActivity());
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    finish();
                                }
                            });
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加可靠设备
     */

    public void addReliableDevice(String verifiyCode) {
        // The loading indicator stays up until one of the callbacks below hides it.
        showLoading();
        EmpApiCall.addReliableDevice(verifiyCode).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {

            @Override
            protected void onError(int errorCode, String msg, JsonObject data) {
                hideLoading();
                // The dialog shows a fixed error string, not the returned msg, and appears only
                // when msg is non-empty; either way the loading indicator is hidden. Confirming
                // clears the code input so it can be entered again.
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.device_verify_code_error), "", false, getString(R.string.confirm), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            binding.verifycode.setText(getActivity(), "");
                        }
                    }, null);
                }
            }

            @Override
            protected void onSuccess(JsonObject data) {
                ToastUtil.toastShort(getString(R.string.device_add_success));
                hideLoading();
                // The login state is set before moving to the main activity, which is opened with
                // fromlogin 1.
                mCommonInfoProvider.setLoginState(true);
                PageRouter.getsInstance().build("/activity/mainActivity")
                        .withInt("fromlogin", 1)
                        .navigation();
                finish();
                // Called right after finish so the fade animations apply to closing this page.
                DeviceCheckActivity.this.overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
            }
        });

    }

}
