/*
 * Runs `ChoosePersonActivity` as a picker started for a result from a bare host activity, and
 * reads back the JSON array it returns. Before each test, `loggedIn` logs in and builds the host.
 * `open` lets the Builder start the picker from the host, launches the intent the host recorded
 * and waits for the first fragment. `tap` waits for a label on the top fragment page before
 * clicking it. `confirm` presses the bottom bar's confirm button, lets the delayed finish run and
 * parses the `resultData` extra.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person picker as a page opens it for a result: persons from several departments, or departments only. */
public class ChoosePersonActivityTest extends AppTestBase {
    /**
     * A fresh plain activity is built for each test. Its started-for-result queue is where the
     * picker's intent is found.
     */
    private Activity host;

    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ChoosePersonActivity open(ChoosePersonActivity.Builder builder) {
        // `go(7)` makes the host start the picker for a result. The intent is then taken from the
        // host's shadow rather than from the global started queue.
        builder.go(7);
        ChoosePersonActivity picker = launch(shadowOf(host).getNextStartedActivityForResult().intent);
        // Fragments are pushed asynchronously, and `page` peeks the stack, which needs at least
        // one entry.
        until(() -> !picker.getFragmentStack().isEmpty());
        return picker;
    }

    private static View page(ChoosePersonActivity picker) {
        return picker.getFragmentStack().peek().getView();
    }

    public static void tap(ChoosePersonActivity picker, String text) {
        // Each tap can push a new page and lists fill asynchronously. For that reason, the top
        // page is re-read and polled until the label shows before clicking.
        until(() -> screen(page(picker)).contains(text));
        click(page(picker), text);
    }

    /**
     * This scans only the children the RecyclerView has currently laid out, so the row must be on
     * screen. If no row matches, it throws an AssertionError naming the text.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    public static JsonArray confirm(ChoosePersonActivity picker) {
        picker.getBottomActionBar().qbtnConfirm.performClick();
        // The page finishes 400 ms after setting the result, so the main looper is advanced by
        // that much before the finish is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return JsonParser.parseString(shadowOf(picker).getResultIntent().getStringExtra("resultData")).getAsJsonArray();
    }

    @Test
    public void personsFromTwoDepartmentsComeBack() {
        ChoosePersonActivity picker = open(ChoosePersonActivity.Builder.newInstance(host));
        tap(picker, "组织架构");
        tap(picker, "宿迁市数字机关");
        tap(picker, "办公室");
        tap(picker, "赵六");
        // Going back pops the department page while keeping the selection. The "已选择：2人" check
        // proves that both picks survived the navigation.
        picker.onBackPressed();
        tap(picker, "信息中心");
        tap(picker, "李四");
        assertTrue(screen(picker).contains("已选择：2人"));

        JsonArray result = confirm(picker);
        assertEquals(2, result.size());
        // The result follows tap order: the person picked in the first department comes first, and
        // the one from 信息中心 comes second.
        assertEquals("u-zhaoliu", result.get(0).getAsJsonObject().get("userguid").getAsString());
        assertEquals("u-lisi", result.get(1).getAsJsonObject().get("userguid").getAsString());
    }

    @Test
    public void departmentsOnlyReturnTheirGuidAndName() {
        // In department-only mode the tree starts at the organisation level, so no 组织架构 tap is
        // needed before reaching the unit.
        ChoosePersonActivity picker = open(ChoosePersonActivity.Builder.newInstance(host).setOuOnly(true));
        tap(picker, "宿迁市数字机关");
        until(() -> screen(page(picker)).contains("党建工作部"));
        View row = rowOf(page(picker).findViewById(com.quaralia.app.R.id.appw_rv_list), "党建工作部");
        // The department is chosen by clicking its checkbox area inside the row found above.
        row.findViewById(com.quaralia.app.R.id.ll_choose_person_ou_cb).performClick();
        JsonArray result = confirm(picker);
        // A department result holds exactly two fields, `ouguid` and `ouname`, and nothing else.
        assertEquals("[{\"ouguid\":\"ou-party\",\"ouname\":\"党建工作部\"}]", result.toString());
    }

    @Test
    public void confirmWithNothingChosenAsksToLeave() {
        ChoosePersonActivity picker = open(ChoosePersonActivity.Builder.newInstance(host));
        picker.getBottomActionBar().qbtnConfirm.performClick();
        // The screen text is passed as the assertion message, so a failure shows what the page
        // displayed instead.
        assertTrue(screen(picker), screen(picker).contains("尚未选择任何人员"));
    }

    @Test
    public void startedWithoutBuilderReturnsTheChosenPerson() {
        // Without the Builder there is no caller activity, yet confirm still expects `RESULT_OK`
        // and a result array.
        ChoosePersonActivity picker = launch(new Intent(RuntimeEnvironment.getApplication(), ChoosePersonActivity.class));
        until(() -> !picker.getFragmentStack().isEmpty());
        tap(picker, "组织架构");
        tap(picker, "宿迁市数字机关");
        tap(picker, "信息中心");
        tap(picker, "李四");
        JsonArray result = confirm(picker);
        assertEquals(1, result.size());
        assertEquals("u-lisi", result.get(0).getAsJsonObject().get("userguid").getAsString());
    }
}
