package com.quaralia.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.AppApplication;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.model.SQ_InitModel;

import org.robolectric.RuntimeEnvironment;

import static com.quaralia.test.AppTestBase.until;
import static org.junit.Assert.fail;

/** A seeded user logged in the way the splash and the account login screen do it. */
public final class ContactsLogin {
    private ContactsLogin() {
    }

    public static void login(String loginid, String password) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.instantiateLogic();
        JsonObject[] user = new JsonObject[1];
        new SQ_InitModel().requestAppConfig(step(() -> {
            LoginAccountModel model = new LoginAccountModel();
            model.requestToken(app, loginid, password, null, step(() ->
                    model.requestUserInfo(app, new Step<JsonObject>(null) {
                        @Override
                        public void onResponse(JsonObject t) {
                            user[0] = t;
                        }
                    })));
        }));
        until(() -> user[0] != null);
        new LoginAccountPresenter(null, null).saveUserInfoDeal(user[0]);
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
    }

    /** Clicks the nearest clickable view holding the visible text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in\n" + AppTestBase.screen(root));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The visible TextView holding the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> Step<T> step(Runnable next) {
        return new Step<>(next);
    }

    private static class Step<T> extends SimpleCallBack<T> {
        final Runnable next;

        Step(Runnable next) {
            this.next = next;
        }

        @Override
        public void onResponse(T t) {
            next.run();
        }

        @Override
        public void onFailure(int code, String msg, JsonObject data) {
            fail("login step failed: " + code + " " + msg);
        }
    }
}
