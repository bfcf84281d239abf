package com.brivolor.android.modao.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.AddressPickerListener
import unnamed.PairListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Loads images into views: http(s) URLs are fetched on a background thread and shown on the main
 * thread, anything else is read as a local file. A radius above 0 (in dp) rounds the corners.
 */
object ImageUtils {
    private val client by lazy { OkHttpClient() }
    private val executor = Executors.newFixedThreadPool(4)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(context: Context, @DrawableRes resId: Int, imageView: ImageView) {
        imageView.setImageResource(resId)
    }

    /**
     * listener.showEmpty() is called once the image is in the view; a failed load clears the view
     * and does not call it.
     */
    @JvmOverloads
    fun load(context: Context, url: String, imageView: ImageView, radius: Int = 0, listener: AddressPickerListener? = null) {
        if (url.startsWith("http")) {
            executor.execute {
                val bitmap = fetch(url)
                mainHandler.post { show(context, bitmap, imageView, radius, listener) }
            }
        } else {
            show(context, BitmapFactory.decodeFile(url), imageView, radius, listener)
        }
    }

    fun load(context: Context, url: String, imageView: ImageView, radius: Int, loaded: () -> Unit) {
        load(context, url, imageView, radius, object : AddressPickerListener {
            override fun showEmpty() = loaded()
        })
    }

    fun loadCenterCrop(context: Context, url: String, imageView: ImageView, radius: Int) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        load(context, url, imageView, radius)
    }

    /**
     * Shows the local image at path turned by rotation degrees.
     */
    fun loadRotation(context: Context, path: String, imageView: ImageView, rotation: Int) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path)?.let { rotate(it, rotation) })
    }

    /**
     * Writes the local image at path turned by rotation degrees to a new file and hands its path to
     * onSaved; onFailed gets the original path when the image can't be read or written.
     */
    fun rotateToFile(context: Context, rotation: Int, path: String, listener: PairListener) {
        val bitmap = BitmapFactory.decodeFile(path)
        val file = File(context.cacheDir, "rotated_" + System.currentTimeMillis() + ".jpg")
        if (bitmap != null && save(rotate(bitmap, rotation), file)) {
            listener.onSaved(file.absolutePath, "image")
        } else {
            listener.onFailed(path, "image")
        }
    }

    /**
     * Saves a frame of the local video at path as a JPEG and returns the file's path, or "" when
     * no frame can be had.
     */
    fun getVideoThumbnail(context: Context, path: String): String {
        val bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND) ?: return ""
        val file = File(context.cacheDir, "thumb_" + System.currentTimeMillis() + ".jpg")
        return if (save(bitmap, file)) file.absolutePath else ""
    }

    fun bmpToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bitmap.recycle()
        return output.toByteArray()
    }

    /** Asks the image server for a size x size thumbnail; other paths are returned unchanged. */
    fun ctrlImageSize(size: Int, url: String) = withQuery(url, "w=$size&h=$size")

    /** Asks the image server for the image scaled to width. */
    fun ctrlIndexImageSize(width: Int, url: String) = withQuery(url, "w=$width")

    /** Asks the image server for the image with the app's watermark. */
    fun ctrlImageWater(url: String) = withQuery(url, "watermark=1")

    private fun withQuery(url: String, query: String) =
        if (url.startsWith("http")) url + (if (url.contains("?")) "&" else "?") + query else url

    private fun fetch(url: String): Bitmap? = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) BitmapFactory.decodeStream(response.body()!!.byteStream()) else null
        }
    } catch (e: IOException) {
        null
    }

    private fun show(context: Context, bitmap: Bitmap?, imageView: ImageView, radius: Int, listener: AddressPickerListener?) {
        if (bitmap == null) {
            imageView.setImageDrawable(null)
            return
        }
        if (radius > 0) {
            val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
            drawable.cornerRadius = radius * context.resources.displayMetrics.density
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageBitmap(bitmap)
        }
        listener?.showEmpty()
    }

    private fun rotate(bitmap: Bitmap, rotation: Int): Bitmap {
        if (rotation % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun save(bitmap: Bitmap, file: File): Boolean = try {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    } catch (e: IOException) {
        false
    }
}
