package com.quaralia.app.v820.util;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.WaterMarkDrawable;

/**
 * 启动参数 enable_watermark 为 "1" 时，在页面上平铺当前用户的姓名与账号水印
 */
public class WaterMarkUtil {

    public static void showWaterMark(IPageControl pageControl) {
        if (pageControl != null && pageControl.getActivity() != null) {
            showFrameLayoutWaterMark(pageControl.getActivity().findViewById(android.R.id.content));
        }
    }

    public static void showFrameLayoutWaterMark(FrameLayout layout) {
        if (layout == null || !TextUtils.equals("1", LocalKVUtil.INSTANCE.getConfigValue("enable_watermark"))) {
            return;
        }
        // An empty text marks the page with the signed-in user's name and login id.
        layout.setForeground(new WaterMarkDrawable(layout.getContext(), ""));
    }
}
