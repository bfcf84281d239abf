/*
 * Opens the camera when the preview surface appears and releases it when the surface is destroyed,
 * so the camera is held only while the view has a surface. Each preview frame is read whole as a
 * luminance image at the preview size and passed to CodeUtils.decode. Frames keep coming until one
 * decodes.
 */
package com.brivolor.android.modao.widget.zxing.activity

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivolor.android.modao.util.CodeUtils
import com.google.zxing.PlanarYUVLuminanceSource

/**
 * Camera preview that looks for a QR code in each frame; the first one found goes to the callback
 * set with n(), and scanning stops.
 */
@Suppress("DEPRECATION")
class CaptureFragment : Fragment(), SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A result found while this is null is dropped, though scanning still stops.
     */
    private var analyzeCallback: CodeUtils.AnalyzeCallback? = null
    private var camera: Camera? = null

    fun n(analyzeCallback: CodeUtils.AnalyzeCallback) {
        this.analyzeCallback = analyzeCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SurfaceView(inflater.context).also { it.holder.addCallback(this) }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Camera.open() opens the first back-facing camera. If it throws, camera stays null and
        // nothing is previewed.
        camera = try { Camera.open() } catch (e: Exception) { null }
        camera?.run {
            setPreviewDisplay(holder)
            setPreviewCallback(this@CaptureFragment)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.run {
            // The frame callback is removed before the camera is stopped and released.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The frame's leading luminance plane (Y) is read at full size, with no crop. When decode
        // gives null, the frame is skipped and scanning goes on.
        val result = CodeUtils.decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)) ?: return
        // Removing the callback ends scanning, while the preview itself keeps running until the
        // surface is destroyed.
        camera.setPreviewCallback(null)
        analyzeCallback?.onAnalyzeSuccess(null, result)
    }
}
