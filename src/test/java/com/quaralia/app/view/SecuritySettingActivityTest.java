/*
 * Drives the account-security page end to end, with each test starting from `openSecurity`, which
 * logs in, routes to the securitysetting path and launches the activity the router started. The
 * first test sets up the shadow fingerprint manager before the page exists. It then checks, in
 * order, the device-code button, the phone row, the gesture toggle and the finger-lock toggle,
 * collecting each started intent in turn. The second test confirms the password dialog behind the
 * face row and then asks the server for the login-id record, to check that the binding was stored
 * there as well as shown.
 */
package com.quaralia.app.view;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account security (the securitysetting route of the settings): device code, phone, gesture and finger lock, face. */
public class SecuritySettingActivityTest extends AppTestBase {
    /**
     * Login has to happen before navigation. `launch` turns the intent that the router queued into
     * a running activity.
     */
    private static SecuritySettingActivity openSecurity() {
        MainArea.logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        return launch(nextStarted());
    }

    @Test
    public void deviceCodePhoneGestureAndFingerLock() {
        // These settings are made before `openSecurity` so that the page opens with fingerprint
        // hardware present and one finger enrolled. The finger-lock toggle at the end of the test
        // depends on this.
        ShadowFingerprintManager fingers = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        SecuritySettingActivity security = openSecurity();
        View root = security.getWindow().getDecorView();

        security.binding.btnGetDeviceCode.performClick();
        // The code arrives asynchronously, so the test polls. The pattern needs exactly six
        // groups, each made of a literal space, a whitespace character, a digit and another
        // whitespace character.
        until(() -> security.binding.tvDeviceCode.getText().toString().matches("( \\s\\d\\s){6}"));
        // This is read right after the code appears and before any time is advanced, so the
        // countdown still shows its starting text.
        assertEquals("60s", security.binding.btnGetDeviceCode.getText().toString());

        click(root, "手机号");
        // Each navigation pops the next started intent, so the later assertions see only the
        // intent caused by their own click.
        assertEquals(CheckPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        security.binding.tbLockpatternBtn.performClick();
        assertEquals(SecurityCreateGestureActivity.class.getName(), nextStarted().getComponent().getClassName());
        security.binding.tbLockfingerBtn.performClick();
        // Turning the toggle on both checks the switch and stores "1" under the finger-open key in
        // the local key-value config.
        assertTrue(security.binding.tbLockfinger.isChecked());
        assertEquals("1", LocalKVUtil.INSTANCE.getConfigValue(FingerPrintUtil.KEY_FINGER_OPEN));
    }

    @Test
    public void faceIsBoundAfterThePasswordCheck() {
        SecuritySettingActivity security = openSecurity();
        click(security.getWindow().getDecorView(), "人脸识别");
        // The click on the face row opens a password dialog, which is fetched as the latest dialog
        // shown.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.appw_et_check_pwd)).setText("Zs@123456");
        check.findViewById(R.id.appw_tv_check_pwd_confirm).performClick();
        // The page updates its face label only after the password check completes, so the test
        // waits for the bound text.
        until(() -> "已绑定".contentEquals(security.binding.tvFace.getText()));
        // The one-slot array lets the anonymous observer pass its result out, because inner
        // classes can capture only effectively final locals.
        JsonObject[] user = new JsonObject[1];
        SystemApiCall.checkLoginId("zhangsan").compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                user[0] = data;
            }

            // A failure is ignored, which leaves `user[0]` null, so the wait below never succeeds.
            @Override
            protected void onError(int code, String msg, JsonObject data) {
            }
        });
        until(() -> user[0] != null);
        // A value of 1 here shows that the server record, not just the label, reflects the
        // binding.
        assertEquals(1, user[0].get("facebinding").getAsInt());
    }
}
