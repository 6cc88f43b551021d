/*
 * Gets camera permission, then hands the scan to the HMS Scan Kit screen and passes its result
 * back. onCreate either starts the scan or asks for CAMERA; onRequestPermissionsResult then starts
 * the scan or ends with a toast. onActivityResult unpacks the HmsScan and finishes. The private
 * SCAN code tags both the permission request and the scan screen.
 */
package com.quaralia.ui.component.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * Scans a QR or Data Matrix code with the camera and ends with RESULT_OK and the code's text in
 * SCAN_RESULT. Start it for result with REQUEST_CODE.
 */
public class ScanCaptureActivity extends FrmBaseActivity {
    public static final int REQUEST_CODE = 0x2001;
    public static final String SCAN_RESULT = "scan_result";
    private static final int SCAN = 0x2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNbBar().hide();
        // After re-creation the earlier request still delivers its result to this page, so nothing
        // is started again.
        if (savedInstanceState != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, SCAN);
        }
    }

    private void startScan() {
        ScanUtil.startScan(this, SCAN, new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).create());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != SCAN) {
            return;
        }
        // An empty grantResults, as from an interrupted request, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            toast(getString(R.string.ui_scan_no_camera));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN) {
            return;
        }
        // The HmsScan is read under the key "SCAN_RESULT", which differs from this class's
        // SCAN_RESULT value "scan_result" used toward the caller.
        Object scan = data == null || data.getExtras() == null ? null : data.getExtras().get("SCAN_RESULT");
        // On a cancel or a missing scan no result is set, so the caller gets RESULT_CANCELED.
        if (resultCode == RESULT_OK && scan instanceof HmsScan) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, ((HmsScan) scan).originalValue));
        }
        finish();
    }
}
