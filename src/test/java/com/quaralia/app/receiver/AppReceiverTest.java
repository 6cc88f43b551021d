/*
 * Sends system broadcasts to the app's receiver for a logged-in user. For an incoming call, the
 * caller's name and department appear as a toast only after that user's caller-ID switch is set.
 * For a boot broadcast, push registration under the user's login id follows a deliberate
 * unregistering.
 */
package com.quaralia.app.receiver;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.test.PluginsTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pushservice.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's broadcast receiver (registered at the start) with the system's broadcasts, for a logged-in user. */
public class AppReceiverTest extends PluginsTestBase {

    @Test
    public void incomingCallShowsTheCallerFromTheContactsWhenTheSwitchIsOn() {
        login("zhangsan", "Zs@123456");
        Application app = RuntimeEnvironment.getApplication();
        // Reading the call state needs READ_PHONE_STATE, and the shadow telephony manager reports
        // the same ringing number that the broadcast carries.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        Intent ringing = new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800000002");

        app.sendBroadcast(ringing);
        // Idling the main looper lets the receiver handle the broadcast before the check. No toast
        // means the switch is off by default.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        // the caller-ID switch of this user (no screen in the tree sets it)
        LocalKVUtil.INSTANCE.setConfigValue(FrmConfigKeys.SET_ComingCall("zhangsan"), "1");
        app.sendBroadcast(ringing);
        // The second ringing waits on until rather than a single idle, polling until some toast
        // appears.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("李四  信息中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootRegistersThisDeviceForPushAgain() {
        login("zhangsan", "Zs@123456");
        // Unregistering first makes the account null, so the account seen after the boot broadcast
        // can only come from registering again.
        route("epointpush.provider.operation", "method", "unRegisterPush");
        assertNull(PushService.getAccount());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        until(() -> PushService.getAccount() != null);
        assertEquals("zhangsan", PushService.getAccount());
    }
}
