/*
 * Checks LoginDeviceCheckActivity, opened through its route with the extras the login screens pass
 * for a device-checked user. open() chooses whether the face check is offered. One test follows
 * the old-device-code and SMS-code entries to their pages and checks the extras they carry. The
 * other registers the user's face from a trusted device first, then passes the face check and
 * expects this device to be trusted and the user logged in.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;

import arcface.FaceCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-device check as the login screens open it for a device-checked user (SSO 1001). */
public class LoginDeviceCheckActivityTest extends LoginTestBase {

    private static Activity open(boolean face) {
        PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", "lisi").withBoolean("isphone", true)
                .withBoolean("isface", face).withString("phone", "13800000002").withString("pwd", "Ls@123456").navigation();
        return launch(nextStarted());
    }

    @Test
    public void oldDeviceCodeAndSmsChecksOpenTheirPages() {
        Activity a = open(false);
        // With isface false, the face entry is not shown.
        assertFalse(screen(a).contains("人脸验证"));

        click(a.getWindow().getDecorView(), "旧设备验证码");
        Intent code = nextStarted();
        assertEquals(LoginDeviceCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("lisi", code.getStringExtra("loginid"));
        assertEquals("Ls@123456", code.getStringExtra("pwd"));

        click(a.getWindow().getDecorView(), "短信验证码");
        Intent sms = nextStarted();
        assertEquals(LoginSmsValidateActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS page is handed the code that sms() reports for the user's phone.
        assertEquals(sms("13800000002"), sms.getStringExtra("code"));
        assertEquals("lisi", sms.getStringExtra("loginid"));
        assertTrue(sms.getBooleanExtra("isphonelogin", false));
    }

    @Test
    public void faceCheckTrustsDeviceAndOpensMain() throws Exception {
        // A feature captured from FaceCamera is registered for the user through the arcface REST
        // path, using a trusted device's token, so the face check can later find a match.
        JsonObject face = new JsonObject();
        face.addProperty("uuid", "lisi");
        face.addProperty("name", "李四");
        face.addProperty("facefeature", FaceCamera.captureFeature());
        custom("/rest/arcface/registerface", face.toString(), oldDeviceToken("lisi", "Ls@123456", "dev-lisi-phone"));

        Activity a = open(true);
        click(a.getWindow().getDecorView(), "人脸验证");

        // A matching face signs the user in, opens the main screen and marks this device trusted.
        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("lisi", info().getUserInfo().optString("loginid"));
        assertTrue(info().isLogin());
        assertTrue(trusted("lisi"));
    }
}
