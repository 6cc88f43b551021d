/*
 * Starts barcode scanning, builds barcode bitmaps and decodes barcodes from files, URLs, bitmaps
 * and Base64 text, all through HMS ScanKit's ScanUtil. startScan records a single callback in
 * globalCallback, sets the scanning flag and opens a capture screen. That screen invokes the
 * callback with the result, and CustomCaptureActivity.onDestroy clears both fields. The decode
 * paths all turn their input into a Bitmap and hand it to decodeQRCodeFromBitmap or to an
 * equivalent inline call, which returns the first result's original text. The generate paths go
 * the other way: from text to a Bitmap, and optionally on to a JPEG data URI.
 */
package com.quaralia.scan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.webkit.URLUtil

import com.quaralia.core.util.EpointUtil
import com.quaralia.scan.custom.CustomCaptureActivity
import com.quaralia.scan.middleware.CaptureHolderActivity
import com.google.gson.JsonObject
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import io.reactivex.Observable

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

object CaptureHelper {


    /**
     * Holds the caller's result handler between startScan and the capture screen. The screen
     * invokes it and then sets it back to null.
     */
    internal var globalCallback: ((content: String) -> Unit)? = null
    /**
     * Guards against opening a second scan screen. It is set here and reset in
     * CustomCaptureActivity.onDestroy, so a new scan can start only after that screen is
     * destroyed.
     */
    internal var scanning = false

    /**
     * 扫描二维码
     * useCustomView  使用自定义界面
     * extraConfigs   自定义参数
     */
    fun startScan(useCustomView: Boolean = true, extraConfigs: JsonObject? = null, callback: (content: String) -> Unit) {
        // While a scan is already open, the call returns without doing anything, and the new
        // callback is dropped.
        if (scanning) return
        scanning = true
        globalCallback = callback
        val cls = if (useCustomView) CustomCaptureActivity::class.java else CaptureHolderActivity::class.java
        EpointUtil.getApplication()
            .apply {
                // Starts from the application context rather than an Activity, so NEW_TASK is
                // needed to launch the screen.
                val intent: Intent = Intent(EpointUtil.getApplication(), cls)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Copies every config entry into the extras as a string. For example, {"type": 1}
                // becomes the extra "type" = "1", which CustomCaptureActivity parses back into an
                // int.
                extraConfigs?.run {
                    val bundle = Bundle()
                    keySet().forEach {key ->
                        bundle.putString(key, get(key)?.asString)
                    }
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
    }

    /**
     * 生成二维码
     * source 原始内容
     * extraConfigs 自定义参数
     *     width: 二维码宽度 默认 700px
     *     height: 二维码高度 默认 700px
     *     margin: 边距 默认 1
     *     type: 生成二维码类型(默认 HmsScan.QRCODE_SCAN_TYPE),
     *     color: 颜色值，如 #FF0000
     *     bgColor: 背景颜色值
     */
    fun generateQRCode(source: String, extraConfigs: JsonObject? = null): Bitmap? {
        // Each option falls back to a default when it is absent: margin 1, black on white, QR type
        // and 700×700 px.
        val margin = extraConfigs?.get("margin")?.asInt
            ?: 1
        // A missing, empty or unparsable colour makes parseColor throw inside runCatching, so the
        // default colour is used instead.
        val color: Int = extraConfigs?.get("color")?.asString
            .takeIf { !it.isNullOrEmpty() }
            .let { kotlin.runCatching { Color.parseColor(it) }.getOrDefault(Color.BLACK) }
        val bgColor: Int = extraConfigs?.get("bgColor")?.asString
            .takeIf { !it.isNullOrEmpty() }
            .let { kotlin.runCatching { Color.parseColor(it) }.getOrDefault(Color.WHITE) }
        val type = extraConfigs?.get("type")?.asInt
            ?: HmsScan.QRCODE_SCAN_TYPE
        val width = extraConfigs?.get("width")?.asInt
            ?: 700
        val height = extraConfigs?.get("height")?.asInt
            ?: 700
        val createOptions = HmsBuildBitmapOption.Creator()
            .setBitmapMargin(margin)
            .setBitmapColor(color)
            .setBitmapBackgroundColor(bgColor)
            .create()
        // If ScanUtil fails to build the bitmap, the stack trace is printed and null is returned
        // rather than thrown.
        return kotlin.runCatching {
                ScanUtil.buildBitmap(source, type, width, height, createOptions)
            }.onFailure { it.printStackTrace() }
            .getOrNull()
    }

    /**
     * Returns null if generation failed. Otherwise it returns a JPEG data URI, and the generated
     * bitmap is recycled along the way.
     */
    fun generateQRCodeBase64(source: String, extraConfigs: JsonObject? = null) =
        bitmapToBase64(generateQRCode(source, extraConfigs))

    /**
     * Runs on the caller's thread, including any network read. It returns null for an empty path
     * or when no barcode is found.
     */
    @Throws(IOException::class)
    fun decodeQRCodeFromPathSync(context: Context, path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val bitmap = if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            val url = URL(path)
            val httpURLConnection = url.openConnection()
            // Only the connect phase is limited, to 5000 ms. Reading the stream has no timeout set
            // here.
            httpURLConnection.connectTimeout = 5000
            val inputStream = httpURLConnection.getInputStream()
            inputStream.use { BitmapFactory.decodeStream(it) }
        } else {
            // 采取缩放加载的方式对图片进行加载
            val bitmapFactorOptions: BitmapFactory.Options = BitmapFactory.Options()
            // The first pass reads only the image dimensions, without allocating pixels. The
            // second pass then decodes a downsampled image.
            bitmapFactorOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, bitmapFactorOptions)
            bitmapFactorOptions.inJustDecodeBounds = false
            // Scales the image toward about 200 px tall. For example, a 1000 px tall image gives
            // 5, while a 150 px tall image gives 0, which is raised to 1 below because
            // inSampleSize must be at least 1.
            var sampleSize = (bitmapFactorOptions.outHeight / 200f).toInt()
            // 如果不为0，则使用之前计算好的缩放值对图片进行解码
            if (sampleSize <= 0) {
                sampleSize = 1
            }
            bitmapFactorOptions.inSampleSize = sampleSize
            BitmapFactory.decodeFile(path, bitmapFactorOptions)
        }
        return decodeQRCodeFromBitmap(context, bitmap)
    }

    /**
     * Gives the same decode as a stream. It emits nothing for an empty path, one text item on
     * success, or an error when no text is found. The work runs when the stream is subscribed, on
     * whatever scheduler the subscriber chooses.
     */
    fun decodeQRCodeFromPath(context: Context, path: String?): Observable<String> {
        if (path.isNullOrEmpty()) return Observable.empty()
        return Observable.just(path)
            .map { decodeBitmapFromPath(path, it) }
            .concatMap { decodeTextFromBitmap(context, it) }
    }

    @Throws(IOException::class)
    private fun decodeBitmapFromPath(path: String, item: String): Bitmap {
        return if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            val url = URL(item)
            val httpURLConnection = url.openConnection()
            httpURLConnection.connectTimeout = 5000
            val inputStream = httpURLConnection.getInputStream()
            inputStream.use { BitmapFactory.decodeStream(it) }
        } else {
            // 采取缩放加载的方式对图片进行加载
            val bitmapFactorOptions: BitmapFactory.Options = BitmapFactory.Options()
            bitmapFactorOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, bitmapFactorOptions)
            bitmapFactorOptions.inJustDecodeBounds = false
            var sampleSize = (bitmapFactorOptions.outHeight / 200f).toInt()
            // 如果不为0，则使用之前计算好的缩放值对图片进行解码
            if (sampleSize <= 0) {
                sampleSize = 1
            }
            bitmapFactorOptions.inSampleSize = sampleSize
            BitmapFactory.decodeFile(path, bitmapFactorOptions)
        }
    }

    /**
     * Turns a null or empty decode result into an error, so subscribers can tell "no barcode"
     * apart from a completed stream.
     */
    private fun decodeTextFromBitmap(
        context: Context,
        bitmap: Bitmap
    ): Observable<String> {
        return decodeQRCodeFromBitmap(context, bitmap).takeIf { !it.isNullOrEmpty() }
            ?.let { Observable.just(it) }
            ?: Observable.error(Exception("empty decoded"))
    }

    fun decodeQRCodeFromBitmap(context: Context, bitmap: Bitmap?): String? {
        val bitmap = bitmap ?: return null
        // The analyzer options are the defaults, with no barcode type restriction, unlike the
        // typed options used by the capture screen.
        val scans = ScanUtil.decodeWithBitmap(context, bitmap, HmsScanAnalyzerOptions.Creator().create())
        // Only the first detected barcode is used, and any others in the image are ignored.
        return if (scans.isNotEmpty() && scans[0] != null) {
            scans[0].originalValue
        } else {
            null
        }
    }

    /**
     * Any failure while decoding the Base64 text or the image is caught, printed and reported as
     * null.
     */
    fun decodeQRCodeFromBase64(context: Context?, base64Str: String?): String? {
        if (context == null || base64Str.isNullOrEmpty()) return null
        try {
            val bitmap = base64ToBitmap(base64Str)
            val scans = ScanUtil.decodeWithBitmap(context, bitmap, HmsScanAnalyzerOptions.Creator().create())
            return if (scans.isNotEmpty() && scans[0] != null) {
                scans[0].originalValue
            } else {
                null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    private fun bitmapToBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val result = StringBuilder()
        val baos = ByteArrayOutputStream()
        try {
            // Quality 100 keeps the JPEG as close to the source as the format allows. The bitmap
            // is recycled in finally, so callers must not reuse it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            val bitmapBytes: ByteArray = baos.toByteArray()
            result.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            bitmap.recycle()
            System.gc()
        }

        return "data:image/jpeg;base64,$result"
    }

    private fun base64ToBitmap(base64Str: String): Bitmap? {
        // Maps '-' and '_' to '+' and '/', so text in the URL-safe Base64 alphabet decodes with
        // the standard alphabet.
        val decode = Base64.decode(base64Str.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decode, 0, decode.size)
    }
}
