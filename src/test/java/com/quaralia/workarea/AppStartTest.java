package com.quaralia.workarea;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.util.Constants;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher as the manifest declares it, the privacy dialog, and the screen the splash decision
 * leads to on a new install. Run alone it prints the screens (README: the start command).
 */
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherShowsPrivacyDialogThenLogin() {
        FragmentActivity init = Robolectric.buildActivity(SQ_InitActivity.class).setup().get();
        DialogFragment privacy = dialogOf(init);
        String first = screen(privacy.getDialog().getWindow().getDecorView());
        System.out.println("== " + init.getTitle() + " (launcher), privacy dialog:\n" + first);
        assertTrue(first.contains("同意"));

        privacy.getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        Intent next = nextStarted();
        assertEquals(SQ_LoginActivity.class.getName(), next.getComponent().getClassName());
        SQ_LoginActivity loginPage = launch(next);
        String login = screen(loginPage);
        System.out.println("== login screen:\n" + login);
        assertTrue(login.contains("登录"));

        // the launcher's consent covered the bundled page; the login page asks for the server's (service_privacy_url),
        // then shows the tick set, and one tap on 登录 logs in
        dialogOf(loginPage).getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        assertTrue(loginPage.isChecked);
        ((TextView) loginPage.findViewById(R.id.et_loginid)).setText("321300199001011234");
        ((TextView) loginPage.findViewById(R.id.et_password)).setText("Zs@123456");
        loginPage.findViewById(R.id.btn_login).performClick();
        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a later start asks nothing: the launcher goes on to the main page, and the login page opens ticked
        FragmentActivity again = Robolectric.buildActivity(SQ_InitActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SQ_LoginActivity.class).setup().get().isChecked);
    }

    /** The one privacy dialog, with its title, that the page shows once a turn of the screen has rebuilt it. */
    private static DialogFragment onlyDialogAfterTurning(ActivityController<? extends FragmentActivity> page) {
        dialogOf(page.get());
        page.recreate();
        List<DialogFragment> shown = new ArrayList<>();
        until(() -> {
            shown.clear();
            page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                    .forEach(f -> shown.add((DialogFragment) f));
            return shown.stream().anyMatch(d -> d.getDialog() != null
                    && ((TextView) d.getDialog().findViewById(R.id.tv_privacy_agreement)).length() > 0);
        });
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void turningTheScreenKeepsOneWorkingPrivacyDialog() {
        ActivityController<SQ_InitActivity> init = Robolectric.buildActivity(SQ_InitActivity.class).setup();
        onlyDialogAfterTurning(init).getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        ActivityController<SQ_LoginActivity> login = Robolectric.buildActivity(SQ_LoginActivity.class, nextStarted()).setup();
        DialogFragment privacy = onlyDialogAfterTurning(login);
        // the turn was no answer: the launcher's consent stands
        assertTrue(Constants.isPrivacyisAgree());
        privacy.getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        assertTrue(login.get().isChecked);
    }
}
