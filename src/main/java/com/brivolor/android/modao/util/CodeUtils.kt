package com.brivolor.android.modao.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Reads QR codes with zxing: from a picture file, or (decode) from any luminance source such as a
 * camera frame.
 */
object CodeUtils {
    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?)
        fun onAnalyzeFailed()
    }

    fun analyzeBitmap(path: String, analyzeCallback: AnalyzeCallback) {
        val bitmap = BitmapFactory.decodeFile(path)
        val result = bitmap?.let {
            val pixels = IntArray(it.width * it.height)
            it.getPixels(pixels, 0, it.width, 0, 0, it.width, it.height)
            decode(RGBLuminanceSource(it.width, it.height, pixels))
        }
        if (result != null) analyzeCallback.onAnalyzeSuccess(bitmap, result) else analyzeCallback.onAnalyzeFailed()
    }

    /** The text of the code the source shows, or null when none is found. */
    fun decode(source: LuminanceSource): String? = try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: Exception) {
        null
    }
}
