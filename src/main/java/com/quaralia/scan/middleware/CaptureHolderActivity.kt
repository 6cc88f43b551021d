/*
 * Acts as an invisible hop between a caller and the HMS scan screen. It reads the wanted barcode
 * type from the launch intent, asks for camera and storage permissions, then opens the scanner for
 * QR codes plus that type. The decoded text goes to the callback stored on CaptureHelper. Each
 * scan result clears that shared callback and finishes the activity, and onDestroy clears it
 * again.
 */
package com.quaralia.scan.middleware

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.quaralia.platform.log.EpointLogger
import com.quaralia.scan.CaptureHelper
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * desc  :中间接收页面
 */
class CaptureHolderActivity : FragmentActivity() {

    companion object {
        private const val CAPTURE_HOLDER_REQUEST_CODE = 0x88
    }

    private var scanType: Int = HmsScan.DATAMATRIX_SCAN_TYPE
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The type arrives as a string. A missing extra falls back to data matrix, and a
            // non-numeric one throws and is caught below.
            scanType = intent.extras?.getString("type")?.toInt() ?: HmsScan.DATAMATRIX_SCAN_TYPE
        } catch (e: Exception) {
            scanType = HmsScan.DATAMATRIX_SCAN_TYPE
        }
        // Kept in the composite so onDestroy drops the permission subscription if the activity
        // closes before the user answers.
        compositeDisposable.add(
            RxPermissions(this).request(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                if (result) {
                    startScan()
                } else {
                    EpointLogger.e("permission not granted")
                    finish()
                }
            }, {
                EpointLogger.e(it)
                finish()
            })
        )
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        CaptureHelper.globalCallback = null
        CaptureHelper.scanning = false
        super.onDestroy()
    }

    private fun startScan() {
        val options =
            HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, scanType)
                .create()
        ScanUtil.startScan(this, CAPTURE_HOLDER_REQUEST_CODE, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan or another request code skips the callback but still falls through to
        // clearing it and finishing.
        if (CAPTURE_HOLDER_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            val obj = data?.extras?.get("SCAN_RESULT")
            val result = (obj as HmsScan?)?.originalValue
            if (!result.isNullOrEmpty()) {
                CaptureHelper.globalCallback?.invoke(result)
            }
        }
        CaptureHelper.globalCallback = null
        finish()
    }
}
