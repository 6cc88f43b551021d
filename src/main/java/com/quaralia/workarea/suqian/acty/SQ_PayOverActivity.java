/*
 * Shows a payment-finished screen whose button closes it, then at once opens the H5 page stored
 * under "ejs_payafterurl" and finishes. After that it writes the callback data into the button
 * text: the launching Intent's data URI with its errCode and errStr query parameters, or a fixed
 * message when there is no Intent.
 */
package com.quaralia.workarea.suqian.acty;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;

/***
 * 支付完成回调
 */
public class SQ_PayOverActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_sq_payover);

        pageControl.getNbBar().setNbTitle("支付完成");
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showMsg();

    }

    private void showMsg() {
        // The stored value is trimmed before use, so a null value here would throw on trim.
        String u = LocalKVUtil.INSTANCE.getConfigValue("ejs_payafterurl");

        OpenModuleUtil.getInstance().openH5Page(pageControl.getActivity(), u.trim());

        // finish() only marks the activity to close; the code below still runs and sets the button
        // text.
        finish();

        if (null != getIntent()) {
            // If the Intent has no data URI, uri.toString throws. The catch swallows the exception
            // and leaves the button text unchanged.
            try {
                Uri uri = getIntent().getData();
                String urlStr = uri.toString();
                String errCode = uri.getQueryParameter("errCode");
                String errdesc = uri.getQueryParameter("errStr");
                String retString = "支付结果 ===》 errCode = " + errCode + " ------ errStr = " + errdesc;
                ((Button) findViewById(R.id.btn)).setText("Scheme url=" + urlStr + "\n ------------ \n" + retString);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            ((Button) findViewById(R.id.btn)).setText("内容为空的");
        }
    }
}
