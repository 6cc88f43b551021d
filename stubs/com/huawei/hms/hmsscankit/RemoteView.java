// Stand-in for Huawei HMS Scan Kit's RemoteView, the camera scanning view. The camera is a device this host does
// not have: the view shows no preview, finds no code, and its torch state is only remembered.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    private boolean light;

    private RemoteView(Context context) {
        super(context);
    }

    /** No camera frames arrive here, so the callback is never called. */
    public void setOnResultCallback(OnResultCallback callback) {
    }

    public boolean getLightStatus() {
        return light;
    }

    public boolean switchLight() {
        light = !light;
        return light;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        light = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** The area of the camera frame to scan; there are no frames here. */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /** The code types to look for; there are no frames here. */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
