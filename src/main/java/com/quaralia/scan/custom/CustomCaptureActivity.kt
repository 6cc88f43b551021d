/*
 * Shows a full-screen camera view from HMS ScanKit's RemoteView, and reports the first decoded
 * barcode text to CaptureHelper.globalCallback. The barcode format comes from the "type" extra
 * that CaptureHelper.startScan copies from its config. The same format is used both for live
 * scanning and for images picked from the gallery. Each Activity lifecycle and permission call is
 * forwarded to the RemoteView. onDestroy clears the shared callback and the scanning flag, which
 * lets CaptureHelper start another scan.
 */
package com.quaralia.scan.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

import com.quaralia.scan.CaptureHelper
import com.quaralia.scan.R
import com.quaralia.scan.databinding.ActivityCustomCapterBinding
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

class CustomCaptureActivity : Activity() {

    private val binding by lazy { ActivityCustomCapterBinding.inflate(layoutInflater) }
    var remoteView: RemoteView? = null

    private var scanType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras the format is 0. A missing "type" key also gives 0. A "type" value that
        // is not an integer falls back to HmsScan.DATAMATRIX_SCAN_TYPE.
        scanType = intent.extras?.let { extras ->
            kotlin.runCatching { extras.getString("type")?.toInt() ?: 0 }.getOrDefault(HmsScan.DATAMATRIX_SCAN_TYPE)
        } ?: 0
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //全屏设置，隐藏窗口所有装饰
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        setContentView(binding.root)

        // 通过Builder构造RemoteView实例，并为其配置参数
        val builder = RemoteView.Builder().setContext(this)
        // 设置扫码框rect，注意：rect是相对于屏幕左上角的位置关系
        val rect = Rect()
        // The scan box covers the whole screen, so a barcode is accepted anywhere in the camera
        // preview.
        rect.left = 0
        rect.right = resources.displayMetrics.widthPixels
        rect.top = 0
        rect.bottom = resources.displayMetrics.heightPixels
        remoteView = builder.setBoundingBox(rect).setFormat(scanType).build()
        remoteView?.apply {
            // 设置扫码成功回调
            setOnResultCallback { result: Array<HmsScan?>? ->
                if (!result.isNullOrEmpty()) {
                    // Only a non-empty value from the first result reaches the callback. Either
                    // way, the callback is then cleared and the screen closes.
                    result[0]?.originalValue?.takeIf { it.isNotEmpty() }
                        ?.apply {
                            CaptureHelper.globalCallback?.invoke(this)
                        }
                }
                CaptureHelper.globalCallback = null
                finish()
            }
        }
        // RemoteView needs the host's lifecycle calls, starting with onCreate, to drive the
        // camera. The later overrides forward the rest.
        remoteView?.onCreate(savedInstanceState)
        binding.flRemoteContainer.addView(remoteView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // The icon is switched to show the torch state after toggling: "normal" when the torch has
        // just been turned off, "clicked" when it has just been turned on.
        binding.ivFlash.setOnClickListener { v: View? ->
            if (remoteView?.lightStatus == true) {
                remoteView?.switchLight()
                binding.ivFlash.setImageResource(R.drawable.img_scan_btn_light_normal)
            } else {
                remoteView?.switchLight()
                binding.ivFlash.setImageResource(R.drawable.img_scan_btn_light_clicked)
            }
        }

        binding.ivAlbum.setOnClickListener {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // 0x1113 is the request code that onActivityResult checks to recognise the gallery
            // result.
            startActivityForResult(photoPickerIntent, 0x1113)
        }

        binding.ivClose.setOnClickListener {
            finish()
        }

        // Moves the scan line from the top of its parent down to 90% of the parent's height. Each
        // pass takes 1500 ms, and it restarts forever.
        val mAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.9f
        )
        mAnimation.duration = 1500
        mAnimation.repeatCount = Animation.INFINITE
        mAnimation.repeatMode = Animation.RESTART
        mAnimation.interpolator = LinearInterpolator()
        binding.vScanLine.setAnimation(mAnimation)
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        CaptureHelper.globalCallback = null
        // Resetting the flag here is what allows CaptureHelper.startScan to open a new scan
        // screen.
        CaptureHelper.scanning = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取相册图片转为bitmap
        if (resultCode != RESULT_OK || data == null || requestCode != 0x1113) return
        // Loads the picked image at full size and decodes it in photo mode, limited to the same
        // format as the live scan.
        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, data.data)
        val scans = ScanUtil.decodeWithBitmap(
            this,
            bitmap,
            HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(scanType)
                .setPhotoMode(true)
                .create())
        if (!scans.isNullOrEmpty()) {
            // On a non-empty result, the callback receives the text, is cleared, and the screen
            // closes.
            scans[0].originalValue?.takeIf { it.isNotEmpty() }
                ?.apply {
                    CaptureHelper.globalCallback?.invoke(this)
                    CaptureHelper.globalCallback = null
                    finish()
                    return
                }
        }
        // When nothing is found, the callback receives an empty string. The screen stays open and
        // the callback stays set, so a later scan can still report to it.
        CaptureHelper.globalCallback?.invoke( "")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Passes permission results to RemoteView so it can react to the camera permission grant.
        remoteView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
