/*
 * Maps a mount broadcast to an active type 0 bean keyed by the mounted path. Any of the four
 * unmount-style actions becomes one inactive bean with an empty sign and name.
 */
package com.quaralia.app.receiver.peripheral.handler;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * SD卡挂载 / 移除；移除时不带标识与名称（移除全部 SD 卡记录）
 */
public class SdcardHandler implements IPeripheralHandler {
    @Override
    public PeripheralBean parsePeripheral(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // Without data the sign is empty, so such a mount equals the removal bean built below.
            String path = intent.getData() == null ? "" : intent.getData().getPath();
            return new PeripheralBean(0, path, context.getString(R.string.appc_peripheral_sdcard), true);
        }
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            // The intent is not read here, so the bean does not say which card left; its empty
            // sign equals only a mount that had no path.
            return new PeripheralBean(0, "", "", false);
        }
        return null;
    }
}
