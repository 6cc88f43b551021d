/*
 * Opens the person picker with the `from=ejs` and `groupEnable=1` extras, switches to the 群组 tab
 * and selects one group. The fragment is found by polling the support fragment manager until it
 * exists, has a view, and shows both headers with their counts. `expand` opens a header and waits
 * for one of its child rows. The test checks the bottom bar text, then confirms and reads the
 * group id and name from the first entry of the `resultData` array.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group tab of the person picker (/fragment/choosechatgroup), opened as a web page opens the picker with groups on. */
public class ChooseChatGroupFragmentTest extends TabsTestBase {
    /**
     * `performItemClick` at the header's own position toggles the header the way a tap does. The
     * wait makes sure the named child row is rendered before the caller clicks it.
     */
    private static void expand(ExpandableListView list, String header, String child) {
        View v = find(list, header);
        list.performItemClick(v, list.getPositionForView(v), 0);
        until(() -> find(list, child) != null);
    }

    @Test
    public void picksGroups() {
        logIn("zhangsan", "Zs@123456");
        ChoosePersonActivity picker = launch(new Intent(RuntimeEnvironment.getApplication(), ChoosePersonActivity.class)
                .putExtra("from", "ejs").putExtra("groupEnable", "1"));
        click(picker, "群组");
        // The one-slot array lets the lambda keep the fragment it finds.
        ChooseChatGroupFragment[] groups = {null};
        until(() -> (groups[0] = find(picker.getSupportFragmentManager(), ChooseChatGroupFragment.class)) != null
                && groups[0].getView() != null && screen(groups[0].getView()).contains("我管理的群\n2\n我加入的群\n1\n"));
        ExpandableListView list = groups[0].binding.elv;
        expand(list, "我管理的群", "办公室工作群");
        expand(list, "我加入的群", "信息中心群");
        click(list, "信息中心群");
        // After one group is picked the bar reads one group chosen, while the counter in the
        // confirm button still shows 0 out of 500.
        assertEquals("已选择：1个群组\n确定(0/500)\n", screen(picker.findViewById(R.id.bottom_action_bar)));
        click(picker, "确定(0/500)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the page closes 400 ms after the result is set
        assertTrue(picker.isFinishing());
        // The result is a JSON array, and the single chosen group is its first element.
        JsonObject chosen = JsonParser.parseString(shadowOf(picker).getResultIntent().getStringExtra("resultData"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("grp-it", chosen.get("groupid").getAsString());
        assertEquals("信息中心群", chosen.get("groupname").getAsString());
    }
}
