// Stand-in for the chinaums UnifyPay SDK's UnifyPayPlugin. No payment app can be reached here: every request ends
// unpaid (nothing is charged, so the order stays unpaid on the merchant side).
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.w("UnifyPayPlugin", "pay channel " + request.payChannel + ": unpaid, no payment app");
    }
}
