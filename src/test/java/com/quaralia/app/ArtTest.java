/*
 * Opens each picture resource through ImageIO and reads its centre pixel. Every mipmap and every
 * listed drawable must decode and be opaque there, and each pair of state pictures must differ in
 * that pixel.
 */
package com.quaralia.app;

import android.content.res.Resources;

import com.quaralia.test.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static com.quaralia.workarea.AppApplicationTest.app;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own pictures: each is an image of its own with colour in its middle, and the two states of a control differ. */
public class ArtTest extends AppTestBase {
    /**
     * Each continuation string starts with a space, so the joined string splits into exactly one
     * name per word.
     */
    private static final String DRAWABLES = "frm_click_listitem_bg ic_subdirectory_arrow_right_grey_24dp img_arrows_btn"
            + " img_scan_btn_light_clicked img_scan_btn_light_normal mine_icon_about mine_icon_device mine_icon_feedback"
            + " mine_icon_file mine_icon_safe mine_icon_setting msg_btn_more msg_btn_search rce_file_help"
            + " search_record_item_click wpl_bt_agree_grey_blue wpl_message_top_item";
    private static final String[] STATES = {"login_btn_choose_normal", "login_btn_choose_clicked",
            "login_btn_choose_normall", "login_btn_choose_clicked", "img_checked_btn", "img_unchecked_btn",
            "moa_tab_app_normal", "moa_tab_app_selected", "moa_tab_remind_normal", "moa_tab_remind_selected",
            "moa_tabbar_contacts_normal", "moa_tabbar_contacts_selected", "login_btn_open", "login_btn_closed",
            "img_arrow_black_up", "img_arrow_black_down", "img_packup_home_btn", "img_unfold_home_btn",
            "all_btn_addcommon", "all_btn_removecommon", "login_icon_success", "login_icon_error"};

    /** The colour in the middle of the picture (a colour alias is no picture and fails here). */
    private static int middle(String type, String name) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier looks the name up in the app's own package. ImageIO.read returns null when
        // it has no reader for the format, which fails the next assert.
        BufferedImage image = ImageIO.read(res.openRawResource(res.getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName())));
        assertNotNull(name, image);
        // Integer division picks the centre; for example, a 48×47 image is sampled at (24, 23).
        int argb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        // The unsigned shift isolates the alpha byte, and only fully opaque (0xFF) passes.
        assertTrue(name + " is transparent", argb >>> 24 == 0xFF);
        return argb;
    }

    @Test
    public void everyPictureShowsAndStatesDiffer() throws Exception {
        app();
        // Reflection over R.mipmap checks every mipmap without having to list them.
        for (Field f : R.mipmap.class.getFields()) middle("mipmap", f.getName());
        for (String name : DRAWABLES.split(" ")) middle("drawable", name);
        // STATES is read two at a time, element i against i + 1, so its length must stay even; the
        // 22 names give 11 pairs.
        for (int i = 0; i < STATES.length; i += 2) {
            assertNotEquals(STATES[i], middle("mipmap", STATES[i]), middle("mipmap", STATES[i + 1]));
        }
        // This pair is of drawable type, so it is compared apart from the mipmap pairs.
        assertNotEquals(middle("drawable", "img_scan_btn_light_normal"), middle("drawable", "img_scan_btn_light_clicked"));
    }
}
