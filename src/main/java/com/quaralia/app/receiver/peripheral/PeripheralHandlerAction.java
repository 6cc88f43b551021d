/*
 * Tracks the peripherals that are currently attached and warns about newly attached ones at a
 * level read once from a string resource. Each broadcast goes through handlePeripheral: the
 * sub-handlers turn the intent into a PeripheralBean, an active bean is added to peripheralList
 * and announced by showTip, and an inactive one is removed. The announcement is one of nothing, a
 * toast, a confirm dialog, a forced confirm dialog or an immediate exit. checkPeripheral shows the
 * dialog again for peripherals already listed and calls its callback once no dialog remains.
 */
package com.quaralia.app.receiver.peripheral;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.handler.BluetoothHandler;
import com.quaralia.app.receiver.peripheral.handler.HeadsetPlugHandler;
import com.quaralia.app.receiver.peripheral.handler.IPeripheralHandler;
import com.quaralia.app.receiver.peripheral.handler.SdcardHandler;
import com.quaralia.app.receiver.peripheral.handler.UsbHandler;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PeripheralHandlerAction implements IPeripheralHandler, FrmBroadcastReceiver.ReceiverAction {
    public static PeripheralHandlerAction INSTANCE = new PeripheralHandlerAction();
    /**
     * 0 is silent, 1 is a toast, 2 a confirm dialog, 3 a forced dialog and 4 an exit; any other
     * value falls to the toast case in showTip. It is read once at class load, with 1 passed to
     * parse2int as the fallback.
     */
    public static int appPeripheralLevel = 1;

    static {
        appPeripheralLevel = StringUtil.parse2int(
                EpointUtil.getApplication().getBaseContext().getString(R.string.app_peripheral_level), 1);
    }

    /** 存在外设时不显示二次验证框的activity */
    protected List<? extends Class<? extends Activity>> ignoreClass = Arrays.asList(InitActivity.class);

    /**
     * Order matters: parsePeripheral returns the first non-null result, so an intent that two
     * handlers could parse goes to the earlier one.
     */
    protected List<IPeripheralHandler> subHandlerList = Arrays.asList(new SdcardHandler(), new BluetoothHandler(),
            new HeadsetPlugHandler(), new UsbHandler());

    /**
     * Holds attached peripherals in arrival order; a bean's tiped flag records that the user has
     * already been told about it.
     */
    protected List<PeripheralBean> peripheralList = new ArrayList<>();

    protected PeripheralHandlerAction() {

    }

    public List<? extends Class<? extends Activity>> getIgnoreClass() {
        return ignoreClass;
    }

    public List<IPeripheralHandler> getSubHandlerList() {
        return subHandlerList;
    }

    public List<PeripheralBean> getPeripheralList() {
        return peripheralList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        handlePeripheral(context, intent);
    }

    @Override
    public PeripheralBean parsePeripheral(Context context, Intent intent) {
        PeripheralBean peripheralBean = null;
        for (IPeripheralHandler subhandler : subHandlerList) {
            peripheralBean = subhandler.parsePeripheral(context, intent);
            if (peripheralBean != null) {
                break;
            }
        }
        return peripheralBean;
    }

    public void handlePeripheral(Context context, Intent intent) {
        PeripheralBean pb = parsePeripheral(context, intent);
        if (pb == null) {
            return;
        }

        if (pb.active) {
            // Duplicates are found through PeripheralBean equality, so a repeated attach broadcast
            // for the same device adds no second entry and shows no second tip.
            if (!peripheralList.contains(pb)) {
                peripheralList.add(pb);
                showTip(pb);
            }
        } else {
            // A type-0 removal with no sign and no name cannot say which entry left, so every
            // type-0 entry is cleared; for example, [sd(type 0), bt(type 1), sd2(type 0)] becomes
            // [bt].
            if (pb.type == 0 && TextUtils.isEmpty(pb.sign) && TextUtils.isEmpty(pb.name) && !pb.active) {// sdcard拔出
                Iterator<PeripheralBean> ite = peripheralList.iterator();
                while (ite.hasNext()) {
                    if (ite.next().type == 0) {
                        ite.remove();
                    }
                }
            } else {
                peripheralList.remove(pb);
            }
        }
    }

    public void showTip(PeripheralBean pb) {
        switch (appPeripheralLevel) {
        case 0:// 不提示
            pb.tiped = true;
            break;
        case 2:// 确认框
            showConfirm(pb, false, true);
            break;
        case 3:// 强制确认框
            showConfirm(pb, true, true);
            break;
        case 4:// 直接退出
            exitApp();
            break;
        case 1:// toast提示
        default:
            pb.tiped = true;
            ToastUtil.toastShort(getTipStr(pb));
            break;
        }
    }

    /**
     * 提示开始字符串
     */
    public String getTipStr(PeripheralBean pb) {
        return String.format(
                EpointUtil.getApplication().getBaseContext().getString(R.string.peripheral_tip),
                pb.name);
    }

    public void showConfirm(PeripheralBean bean, boolean forceExit, boolean checkIgnore) {
        showConfirm(bean, forceExit, checkIgnore, null);
    }

    public void showConfirm(PeripheralBean bean, boolean forceExit, boolean checkIgnore,
            SimpleCallBack simpleCallBack) {
        String tipStr = getTipStr(bean);
        // Closes all applets and brings the main stack forward so the dialog sits on that stack's
        // top activity; if there is none, the method returns and simpleCallBack is never called.
        Epth5AppletsPageManager.killAllApplets();
        Epth5AppletsPageManager.broughtMainToFront();
        Activity topActivity = Epth5AppletsPageManager.getMainStackTopActivity();
        if (topActivity == null) {
            return;
        }
        if (checkIgnore) {// 在忽略列表中
            Class<? extends Activity> activityCls = topActivity.getClass();
            // The match is on the exact class, so a subclass of an ignored activity still gets the
            // dialog. When an ignored activity is on top, no dialog appears and the bean stays
            // untold.
            if (ignoreClass.contains(activityCls)) {
                return;
            }
        }
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
            if (!forceExit) {
                // In forced mode the bean is never marked as told, so dismissing the dialog does
                // not count as acknowledging it.
                bean.tiped = true;
            }

            // While the list is non-empty (forced) or holds an untold entry (not forced), the
            // dialog reopens for the newest entry (forced) or the first untold entry (not forced),
            // and the callback waits until it stops reopening.
            if (!peripheralList.isEmpty()) {
                if (forceExit) {
                    // Example: level 3 with list [A, B]. checkPeripheral shows A, dismissing shows
                    // B (the last entry), and dismissing again shows B once more until a removal
                    // broadcast empties the list.
                    showConfirm(peripheralList.get(peripheralList.size() - 1), true, checkIgnore, simpleCallBack);
                    return;
                } else {
                    for (PeripheralBean b : peripheralList) {
                        if (b.tiped) {
                            continue;
                        } else {
                            showConfirm(b, false, checkIgnore, simpleCallBack);
                            return;
                        }
                    }
                }
            }

            if (simpleCallBack != null) {
                simpleCallBack.onResponse(null);
            }
        };
        DialogInterface.OnClickListener sureListener = (dialog, which) -> {
            exitApp();
        };

        // The forced and normal dialogs differ only in the suffix added to the tip and the label
        // of the dismissing button; the confirm button of both exits the app.
        if (forceExit) {
            DialogUtil.showConfirmDialog(topActivity, EpointUtil.getApplication().getBaseContext().getString(R.string.prompt), tipStr
                            + EpointUtil.getApplication().getBaseContext().getString(R.string.peripheral_force_tip_suffix), false,
                    EpointUtil.getApplication().getBaseContext().getString(R.string.peripheral_removed), EpointUtil.getApplication().getBaseContext().getString(R.string.exit_app),
                    cancelListener, sureListener);
        } else {
            DialogUtil.showConfirmDialog(topActivity, EpointUtil.getApplication().getBaseContext().getString(R.string.prompt), tipStr, false,
                    EpointUtil.getApplication().getBaseContext().getString(R.string.peripheral_of_access), EpointUtil.getApplication().getBaseContext().getString(R.string.exit_app),
                    cancelListener, sureListener);
        }
    }

    public void checkPeripheral(SimpleCallBack simpleCallBack) {
        if ((2 == appPeripheralLevel || 3 == appPeripheralLevel)
                && !peripheralList.isEmpty()) {
            // checkIgnore is false here, so the dialog appears even over an activity in
            // ignoreClass; level 3 selects the forced variant.
            showConfirm(peripheralList.get(0), 3 == appPeripheralLevel, false, simpleCallBack);
        } else {
            // Levels 0, 1 and 4, or an empty list, answer the callback at once with null.
            if (simpleCallBack != null) {
                simpleCallBack.onResponse(null);
            }
        }
    }

    public void exitApp() {
        // Ends the whole process with status 0 without finishing any activity; the call does not
        // return.
        System.exit(0);
    }
}
