package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.FileManageActivity;

/**
 * Holds the file waiting to be sent (shared from the file manager or from another app) between
 * the screens of the send-to flow.
 */
public class SendToUtil {
    private static final SendToUtil INSTANCE = new SendToUtil();

    /**
     * Local path of the file to send; null when no send-to is pending.
     */
    public String sendFileUrl;

    private SendToUtil() {
    }

    public static SendToUtil getInstance() {
        return INSTANCE;
    }

    public boolean isSendTo() {
        return !TextUtils.isEmpty(sendFileUrl);
    }

    public void clear() {
        sendFileUrl = null;
    }

    /**
     * Works out again which IM plugin the current user has, so the send-to screen knows whether it
     * can send through IM.
     */
    public void setImPluginName() {
        IMAuthUtil.getInstance().setIMPluginName();
    }

    /**
     * Without IM the file can only be kept: the file manager offers to save the pending file.
     */
    public void goFileManageActivity(Activity activity) {
        FileManageActivity.go(activity);
    }
}
