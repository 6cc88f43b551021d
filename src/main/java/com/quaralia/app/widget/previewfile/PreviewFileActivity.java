/*
 * Shows a file preview in an EJS web page and offers a right-hand navigation button to download
 * the file. go() builds an EJSBean with the page URL and an orientation code, then routes to
 * "/activity/previewfile" with the file name, download URL and isfromejs flag as extras.
 * initEJSBean reads those three values back, preferring saved instance state over the intent.
 * onResume turns the first right nav text into a download button when isfromejs is true, and into
 * a close button otherwise.
 */
package com.quaralia.app.widget.previewfile;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.EpointLogger;

public class PreviewFileActivity extends EJSWebLoader {

    public final String TAG = "PreviewFileActivity";
    private String fileName;
    private String downloadurl;
    private boolean isfromejs = false;

    public String getFileName() {
        return fileName;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public boolean getIsfromejs() {
        return isfromejs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment comes from EJSWebLoader and may be null, in which case the right button stays
        // as it is.
        if (null != fragment) {
            fragment.getPageControl().getNbBar().getViewHolder().nbRightTvs[0].setText(getString(R.string.preview_right_btn));
            fragment.getPageControl().getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
            fragment.getPageControl().getNbBar().getViewHolder().nbRightTvs[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isfromejs) {
                        // Hands the download URL, the file name and the bean's page URL to
                        // DownloadActivity.
                        DownloadActivity.go(PreviewFileActivity.this, "", downloadurl, fileName, "", true, false, false, bean.pageUrl);
                    } else {
                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        super.initEJSBean(savedInstanceState);
        // If the key exists but holds null, String.valueOf returns the text "null" rather than
        // null.
        if (savedInstanceState != null && savedInstanceState.containsKey("filename")) {
            fileName = String.valueOf(savedInstanceState.getSerializable("filename"));
        } else if (getIntent().hasExtra("filename")) {
            fileName = String.valueOf(getIntent().getSerializableExtra("filename"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("downloadurl")) {
            downloadurl = String.valueOf(savedInstanceState.getSerializable("downloadurl"));
        } else if (getIntent().hasExtra("downloadurl")) {
            downloadurl = String.valueOf(getIntent().getSerializableExtra("downloadurl"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("isfromejs")) {
            // Same precedence as above: a restored value wins over the intent extra, and the field
            // stays false when neither has the key.
            isfromejs = (Boolean) savedInstanceState.getSerializable("isfromejs");
        } else if (getIntent().hasExtra("isfromejs")) {
            isfromejs = (Boolean) getIntent().getSerializableExtra("isfromejs");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the new orientation; any other orientation value logs nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            EpointLogger.dTag(TAG, () -> "onConfigurationChanged: 竖屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EpointLogger.dTag(TAG, () -> "onConfigurationChanged: 横屏");
        }
    }

    public static void go(Context context, String pageurl, String fileName, String downloadurl, String orientation, boolean isfromejs) {
        EJSBean bean = new EJSBean();
        bean.pageUrl = pageurl;
        // The code "-1" is mapped to 2, and any other string goes through StringUtil.parse2int.
        // The result is sent both as the "orientation" int extra and inside the bean.
        bean.orientation = "-1".equals(orientation) ? 2 : StringUtil.parse2int(orientation);
        PageRouter.getsInstance().build("/activity/previewfile")
                .withString("filename", fileName)
                .withString("downloadurl", downloadurl)
                .withInt("orientation", bean.orientation)
                .withSerializable("bean", bean)
                .withBoolean("isfromejs", isfromejs)
                .navigation(context);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
