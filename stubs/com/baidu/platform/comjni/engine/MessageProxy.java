// Stand-in for the Baidu map SDK's engine message proxy: the handlers registered per engine message id. There is no
// native engine here, so no message is ever sent to them.
package com.baidu.platform.comjni.engine;

import android.util.SparseArray;

import com.baidu.platform.comapi.util.i;

import java.util.ArrayList;
import java.util.List;

public final class MessageProxy {
    private static final SparseArray<List<i>> HANDLERS = new SparseArray<>();

    public static synchronized void registerMessageHandler(int what, i handler) {
        List<i> list = HANDLERS.get(what);
        if (list == null) {
            HANDLERS.put(what, list = new ArrayList<>());
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, i handler) {
        List<i> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }
}
