/*
 * Wraps the system FingerprintManager. isAvailable and isFingerOpen decide whether the fingerprint
 * lock applies, and authenticate starts one listen and forwards its three outcomes to a Callback.
 * The returned CancellationSignal is the handle for stopping that listen.
 */
package com.quaralia.ui.component.lockfinger.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;

import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;

/**
 * Fingerprint lock over the system fingerprint service. The lock is on when the config value
 * KEY_FINGER_OPEN is "1" and the device has an enrolled fingerprint.
 */
public class FingerPrintUtil {
    public static final String KEY_FINGER_OPEN = "lockfinger_status";

    /**
     * Both must hold: a stored "1" alone is not enough when the device has no enrolled
     * fingerprint.
     */
    public static boolean isFingerOpen() {
        return "1".equals(LocalKVUtil.INSTANCE.getConfigValue(KEY_FINGER_OPEN)) && isAvailable(EpointUtil.getApplication());
    }

    public static boolean isAvailable(Context context) {
        // FingerprintManager exists only from API 23 (M), so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
    }

    /**
     * Starts listening for a finger; cancel the returned signal to stop.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static CancellationSignal authenticate(Context context, Callback callback) {
        CancellationSignal signal = new CancellationSignal();
        // No CryptoObject, flags 0 and a null handler; callers check isAvailable first, as
        // FingerLoginActivity does.
        context.getSystemService(FingerprintManager.class).authenticate(null, signal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        callback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A finger was read but not recognised; the listen goes on.
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // An error ends this listen; a new authenticate call is needed to try
                        // again.
                        callback.onError(errString);
                    }
                }, null);
        return signal;
    }

    public interface Callback {
        void onSucceeded();

        void onFailed();

        void onError(CharSequence message);
    }
}
