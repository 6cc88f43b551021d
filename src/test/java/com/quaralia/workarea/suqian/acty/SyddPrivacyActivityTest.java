/*
 * Launches SQ_InitActivity, takes its privacy DialogFragment and reads the ClickableSpans in the
 * agreement text. The first span must open a screen showing the service agreement and the second
 * the privacy policy, each checked by its title and heading. Tapping agree must then start a
 * further activity.
 */
package com.quaralia.workarea.suqian.acty;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The service and privacy links of the launcher's privacy dialog open the bundled texts; then the user agrees. */
public class SyddPrivacyActivityTest extends AppTestBase {
    @Test
    public void dialogLinksShowTheAssetTexts() {
        FragmentActivity init = Robolectric.buildActivity(SQ_InitActivity.class).setup().get();
        DialogFragment dialog = dialogOf(init);
        Spanned text = (Spanned) ((TextView) dialog.getDialog().findViewById(R.id.tv_privacy_agreement_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);

        // Spans are taken in text order, so the test depends on the service link coming before the
        // privacy link; onClick is given a null view.
        links[0].onClick(null);
        String service = screen(launch(nextStarted()));
        assertTrue(service, service.contains("服务协议") && service.contains("移动工作台服务协议"));
        links[1].onClick(null);
        String privacy = screen(launch(nextStarted()));
        assertTrue(privacy, privacy.contains("隐私政策") && privacy.contains("移动工作台隐私政策"));
        dialog.getDialog().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        // The intent is taken only so that agreeing is known to start an activity; it is not
        // inspected.
        nextStarted();
    }
}
