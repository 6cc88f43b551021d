/*
 * Browses the organisation page after login. go() with 0 opens the full tree. There, clicking a
 * unit shows its departments in place, a department lists its people under a breadcrumb, and back
 * returns one level without finishing. Clicking a person starts the contact detail with their user
 * guid. go() with 1 starts at the user's own department, where back finishes the page.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browsing the organisation: departments open in place, back goes up, a person opens the contact card. */
public class ContactActivityTest extends AppTestBase {
    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
    }

    @Test
    public void browseOrganisationToPersonCard() {
        // go() starts the page through the application context, and launch(nextStarted()) builds
        // it from that intent.
        ContactActivity.go(RuntimeEnvironment.getApplication(), 0);
        Activity page = launch(nextStarted());
        until(() -> screen(page).contains("宿迁市数字机关"));
        click(page.getWindow().getDecorView(), "宿迁市数字机关");
        until(() -> screen(page).contains("信息中心"));
        click(page.getWindow().getDecorView(), "办公室");
        until(() -> screen(page).contains("赵六"));
        String office = screen(page);
        // The department view shows the breadcrumb and its own people, and the person from the
        // other department must be absent.
        assertTrue(office, office.contains("宿迁市数字机关 > 办公室") && office.contains("张三"));
        assertFalse(office, office.contains("李四"));

        // Back from a department returns to the unit's level and keeps the page open.
        page.onBackPressed();
        until(() -> screen(page).contains("党建工作部"));
        assertFalse(page.isFinishing());

        click(page.getWindow().getDecorView(), "信息中心");
        until(() -> screen(page).contains("李四"));
        click(page.getWindow().getDecorView(), "李四");
        Intent card = nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u-lisi", card.getStringExtra("userguid"));
    }

    @Test
    public void myDepartmentStartsAtTheUsersOu() {
        ContactActivity.go(RuntimeEnvironment.getApplication(), 1);
        Activity page = launch(nextStarted());
        until(() -> screen(page).contains("赵六"));
        assertFalse(screen(page).contains("信息中心"));
        // Starting at the user's own department, back leaves no level to return to, so the page
        // finishes.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
