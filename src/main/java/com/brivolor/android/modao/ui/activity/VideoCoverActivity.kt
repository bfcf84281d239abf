/*
 * Decodes the video named by the "url" extra into frame images, shows them in a horizontal list
 * with a large preview, and uploads the frame the user picks as the cover. In initView the
 * processor's listener is registered before setOutput and loadVideo, so no callback is missed.
 * Frame callbacks switch to the UI thread, then append to paths and refresh the adapter. The
 * confirm button requests the "write" status. onPermissionGranted then rotates the frame if needed
 * and calls uploadPicture. On success uploadListener returns the server's map to the caller with
 * RESULT_OK. paths, selectedIndex and rotation are the state these callbacks share.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.ImageFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.VideoCoverAdatper
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_video_cover.*
import unnamed.AddressPickerListener
import unnamed.CameraHelper
import unnamed.DebouncedClickListener
import unnamed.PairListener
import unnamed.VideoProcessor

class VideoCoverActivity : BaseActivity() {

    val uploadPresenter by lazy { CameraHelper(this) }
    /**
     * Released on back, on successful upload and in onDestroy.
     */
    val videoProcessor by lazy { VideoProcessor() }
    /**
     * getStringExtra returns null when the "url" extra is absent.
     */
    val videoUrl by lazy { intent.getStringExtra("url") }

    private var adapter: VideoCoverAdatper? = null

    /**
     * Index into paths of the frame used for the preview and the upload. Item clicks set it, and
     * the first frame resets it to 0.
     */
    var selectedIndex = 0
    /**
     * Degrees reported by onVideoInfo. Every preview load uses it, and onPermissionGranted uses it
     * to decide whether to rotate.
     */
    var rotation = 0
    /**
     * Frame files in the order they arrive. Only non-null paths are added.
     */
    val paths = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_cover
    }

    override fun onDestroy() {
        videoProcessor.release()
        super.onDestroy()
    }

    override fun initView() {
        showLoading("正在解码视频，请稍候")
        headerTitle.text = "请选择封面"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                videoProcessor.release()
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_right).text = "确定"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                checkPermission("write")
            }
        })
        // The adapter gets paths and is refreshed after each add, so it stays in step with new
        // frames.
        adapter = VideoCoverAdatper(this, paths)
        recyclerView.let {
            it.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = this@VideoCoverActivity.adapter
            }
        }
        // A tap changes the selection and redraws the preview with the current rotation.
        adapter?.itemClickListener = object : AddressPickerListener {
            override fun onPositionChanged(position: Int) {
                selectedIndex = position
                ImageUtils.loadRotation(
                    this@VideoCoverActivity,
                    paths[selectedIndex],
                    findViewById<ImageView>(R.id.iv_cover),
                    rotation
                )

            }
        }
        videoProcessor.setListener(object : VideoProcessor.Listener {
            override fun onProgress(progress: Int) {
            }

            // The rotation parameter here shadows the field. updateRotation copies it across on
            // the UI thread.
            override fun onVideoInfo(durationMs: Long, rotation: Int) {
                updateRotation(durationMs, rotation)
            }

            // Only the first stored frame closes the dialog and fills the preview. For example, if
            // index 0 comes with a null path and index 1 with a file, paths.size reaches 1 at
            // index 1, so that frame becomes the cover.
            override fun onFrameExtracted(index: Int, filePath: String?) {
                runOnUiThread {
                    if (filePath != null) {
                        paths.add(filePath)
                        adapter?.refreshItems()
                        if (paths.size == 1) {
                            hideLoading2()
                            selectedIndex = 0
                            ImageUtils.loadRotation(
                                this@VideoCoverActivity,
                                paths[selectedIndex],
                                findViewById<ImageView>(R.id.iv_cover),
                                rotation
                            )
                        }

                    }
                }
            }

            override fun onProcessComplete() {
                runOnUiThread {
                    adapter?.refreshItems()
                    // With no frame taken (a video that can't be read), the loading dialog
                    // closes here.
                    hideLoading2()
                }
            }

            // Besides storing rotation, this also pushes the current selectedIndex into the
            // adapter.
            fun updateRotation(durationMs: Long, rotation1: Int) {
                runOnUiThread {
                    rotation = rotation1
                    adapter?.selectedIndex = this@VideoCoverActivity.selectedIndex
                }
            }

        })
        // setOutput runs before loadVideo so that frames go to this run's own folder under the
        // cache directory. Any failure here is printed and the loading dialog is closed.
        try {
            outputPath = getCacheDir().getAbsolutePath() + "/video/" + Timestamp.showTransportUUID()
            videoProcessor.setOutput(outputPath, imageFormat)
            videoProcessor.loadVideo(videoUrl)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            hideLoading2()
        }

    }


    /**
     * The format handed to setOutput for the extracted frames.
     */
    private var imageFormat = ImageFormat.JPEG

    /**
     * Filled in initView with a per-run folder.
     */
    private var outputPath = ""

    /**
     * The dialog opened here is closed by either callback of uploadListener.
     */
    private fun uploadPicture(path: String) {
        showLoading("正在上传图片，请稍后")
        uploadPresenter.uploadImage(prefs!!, path, uploadListener)
    }

    /**
     * showMessage reports failure with a toast and keeps the activity open. onDataLoaded puts the
     * map into this activity's intent under "map" and finishes.
     */
    private val uploadListener = object : AddressPickerListener {
        override fun showMessage(message: String) {
            hideLoading2()
            Toast.makeText(this@VideoCoverActivity, "上传失败", Toast.LENGTH_SHORT).show()

        }

        override fun onDataLoaded(paramMap: Map<String, Any>) {
            hideLoading2()
            videoProcessor.release()
            val intent = intent.putExtra("map", paramMap as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }

    }


    /**
     * Runs with the status passed to checkPermission. Only "write" leads to an upload.
     */
    override fun onPermissionGranted(status: String) {
        // Nothing is confirmed before a frame arrives.
        if (status == "write" && paths.isNotEmpty()) {
            // Frames of a video rotated by 90 or 270 degrees are turned upright before upload
            if (rotation != 0 && rotation != 180) {
                ImageUtils.rotateToFile(
                    this,
                    rotation,
                    paths[selectedIndex],
                    object : PairListener {
                        // Only the path passed to onSaved is uploaded. If onFailed is called
                        // instead, nothing is uploaded.
                        override fun onSaved(path: String, kind: String) {
                            uploadPicture(path)
                        }

                        override fun onFailed(path: String, kind: String) {
                        }

                    })
            } else {
                // Rotation 0 or 180 uploads the stored frame as is. With 90, for example, the
                // frame goes through rotateToFile first.
                uploadPicture(paths[selectedIndex])
            }

        }

    }


}
