/*
 * Gives the login tests an app started as the splash starts it, plus ways to act outside the app.
 * Before each test, System.out is copied into a buffer, so sms() can find the codes the in-process
 * server prints. Other helpers log a user in with the app's own model and presenter, or act as
 * another client of the same server over plain HTTP. That other client gets a token for a second
 * device, reads the device code it shows, and asks whether this device is trusted. The splash
 * setup must run first, because the HTTP helpers read the client settings it stores.
 */
package com.quaralia.test;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.AppApplication;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workarea.model.SQ_InitModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/**
 * The login screens' ground: plugin logics and start params as the splash sets them up, the server's SMS log read as
 * the user's phone, a user's other (trusted) device played over HTTP, and a few view steps.
 */
public abstract class LoginTestBase extends AppTestBase {
    /**
     * Written by the server's threads through System.out and read by sms() on the test thread, so
     * every access is synchronized on it.
     */
    private final ByteArrayOutputStream smsLog = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void splash() {
        stdout = System.out;
        // Each byte still goes to the real output as well, so the log stays visible while it is
        // captured.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                synchronized (smsLog) {
                    smsLog.write(b);
                }
            }
        }, true));
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        // Loads the start params, including the SSO client settings that oldDeviceToken reads.
        await(cb -> new SQ_InitModel().requestAppConfig(cb));
    }

    @After
    public void restoreOut() {
        // Puts back the stream saved in splash(), so the next test's tee does not wrap this one.
        System.setOut(stdout);
    }

    /** Logs the user in as LoginAccountPresenter does (sso token, contact user info saved). */
    public static void logIn(String loginid, String password) {
        LoginAccountModel model = new LoginAccountModel();
        // The token must be held before requestUserInfo runs, so these calls stay in this order.
        await(cb -> model.requestToken(RuntimeEnvironment.getApplication(), loginid, password, null, cb));
        new LoginAccountPresenter(null, null).saveUserInfoDeal(await(cb -> model.requestUserInfo(RuntimeEnvironment.getApplication(), cb)));
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
    }

    public static ICommonInfoProvider info() {
        return EpointServiceLoader.get(ICommonInfoProvider.class);
    }

    /** The last SMS code the server sent to the mobile (as its log shows). */
    public String sms(String mobile) {
        // For mobile "100" this matches "SMS to 100: 123456" and captures 123456; exactly six
        // digits are required.
        Pattern p = Pattern.compile("SMS to " + mobile + ": (\\d{6})");
        String[] code = new String[1];
        until(() -> {
            synchronized (smsLog) {
                // The whole log is rescanned on each poll and the last match wins, so an earlier
                // code sent to the same mobile is overridden by a newer one.
                Matcher m = p.matcher(smsLog.toString());
                while (m.find()) code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** A token of the user's trusted device (SSO password login on that device). */
    public String oldDeviceToken(String loginid, String password, String device) throws IOException {
        Map<String, String> form = new HashMap<>();
        form.put("client_id", LocalKVUtil.INSTANCE.getConfigValue("sso_clientid"));
        form.put("client_secret", LocalKVUtil.INSTANCE.getConfigValue("client_secret"));
        form.put("grant_type", "password");
        form.put("username", loginid);
        // The password goes out SM2-encrypted through the app's own sm plugin.
        form.put("password", sm2(password));
        // The deviceid names the other device, which is what separates it from this one.
        form.put("deviceid", device);
        return post("/sso/rest/oauth2/token", form, null).get("access_token").getAsString();
    }

    /** The device code the user's trusted device shows. */
    public String codeFromOldDevice(String loginid, String password, String device) throws IOException {
        return custom("/rest/mobile/getDeviceCode", "{}", oldDeviceToken(loginid, password, device)).get("code").getAsString();
    }

    /** Whether the server now counts this device as a trusted one of the user (checkLoginId). */
    public boolean trusted(String loginid) throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("loginid", loginid);
        p.addProperty("deviceinfo", DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()));
        // The server answers 1 for a trusted device; any other number counts as untrusted.
        return custom("/rest/mobile/checkLoginId", p.toString(), null).get("isreliabledevice").getAsInt() == 1;
    }

    /** A server call's custom (envelope calls), by another client. */
    public JsonObject custom(String path, String params, String token) throws IOException {
        Map<String, String> form = new HashMap<>();
        form.put("params", params);
        JsonObject answer = post(path, form, token);
        // The whole answer is the assertion message, so a non-200 envelope shows what the server
        // said.
        assertEquals(answer.toString(), 200, answer.getAsJsonObject("status").get("code").getAsInt());
        return answer.getAsJsonObject("custom");
    }

    private JsonObject post(String path, Map<String, String> form, String token) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // A form of {a: "x y"} gives "a=x+y"; the separator is left out before the first pair,
            // and the pair order follows the HashMap.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // With a null token the request carries no Authorization header.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Error answers are read from the error stream, so their JSON body still parses instead of
        // throwing.
        try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            // The "\\A" delimiter makes the first token the whole body.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** SM2 through the app's sm plugin. */
    public static String sm2(String text) {
        Map<String, String> p = new HashMap<>();
        p.put("method", "encryptSM2");
        p.put("plaintext", text);
        return await(cb -> PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "sm.provider.operation", p, cb))
                .get("result").getAsString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for the toast with the text. */
    public static void toasted(String text) {
        // Only the latest toast is compared, so an earlier toast with the text does not count once
        // another has replaced it.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
