package com.quaralia.workarea;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        until(() -> !init.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment privacy = null;
        for (Fragment f : init.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) privacy = (DialogFragment) f;
        }
        String first = screen(privacy.getDialog().getWindow().getDecorView());
        System.out.println("== " + init.getTitle() + " (launcher), privacy dialog:\n" + first);
        assertTrue(first.contains("同意"));

        privacy.getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        Intent next = nextStarted();
        assertEquals(SQ_LoginActivity.class.getName(), next.getComponent().getClassName());
        String login = screen(launch(next));
        System.out.println("== login screen:\n" + login);
        assertTrue(login.contains("登录"));
    }
}
