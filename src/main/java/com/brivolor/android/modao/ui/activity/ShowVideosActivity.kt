/*
 * Lets the user pick a device video from a three-column grid, or record a new one, and returns its
 * path and duration to the caller. initViews clears the shared videos list, attaches the adapter
 * and its callbacks, then calls loadVideos to fill the list from MediaStore and refresh the grid.
 * Picking a video sets RESULT_OK with "path" and "dur" extras and finishes. hideEmpty calls
 * checkPermission("record"); onPermissionGranted with "record" starts RecordVideoActivity for
 * request code 100, and onActivityResult reads the returned uri's data and duration and finishes
 * the same way.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.VedioAdapter

import kotlinx.android.synthetic.main.activity_image_grid.*

import unnamed.AddressPickerListener
import unnamed.VideoEntity

class ShowVideosActivity : BaseActivity() {

    /**
     * Defaults to true when the caller passes no "astrict" extra, which turns the size limit on.
     */
    val astrict: Boolean by lazy { intent.getBooleanExtra("astrict", true) }  //10M 以内

    /**
     * The adapter is built from this list, and loadVideos appends to it before notifying the
     * adapter.
     */
    var videos: MutableList<VideoEntity> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_image_grid

    override fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }
        headerTitle.text = this@ShowVideosActivity.getString(R.string.select_video)
        videos.clear()

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = VedioAdapter(recyclerView.context, videos)
        (recyclerView.adapter as VedioAdapter).itemClickListener = object : AddressPickerListener {
            override fun hideEmpty() {
                checkPermission("record")
            }

            override fun onVideoPlayed(video: VideoEntity) {
                // The limit is 1024 * 1024 * 10 = 10,485,760 bytes, so a 12,000,000-byte video is
                // rejected unless astrict is false.
                if (astrict.not() || video.size <= 1024 * 1024 * 10) {
                    // Reuses the launching intent as the result, so any extras the caller sent
                    // come back alongside "path" and "dur".
                    val result = this@ShowVideosActivity.intent
                        .putExtra("path", video.path)
                        .putExtra("dur", video.duration)
                    this@ShowVideosActivity.setResult(Activity.RESULT_OK, result)
                    finish()
                } else
                    Toast.makeText(this@ShowVideosActivity, "暂不支持大于10M的视频！", Toast.LENGTH_SHORT).show()
            }
        }
        loadVideos()
    }

    override fun onPermissionGranted(status: String) {
        when (status) {
            "record" -> openRecordVideo()
        }
    }

    /**
     * 加载本地视频
     */
    fun loadVideos() {
        // Only rows with a size above zero are returned, sorted by display name in descending
        // order; the !! throws if the query yields null.
        val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.SIZE + ">0", null,
            MediaStore.Video.Media.DISPLAY_NAME + " DESC"
        )!!
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                val title =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                val url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                val duration =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                // The entity's size is an Int, so the long is capped first; a 3,000,000,000-byte
                // file becomes 2,147,483,647 and still fails the 10 MB check.
                val size =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE))
                        .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                val entty = VideoEntity()
                entty.id = id
                entty.title = title
                entty.path = url
                entty.duration = duration
                entty.size = size
                videos.add(entty)
            } while (cursor.moveToNext())
        }
        cursor.close()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used by openRecordVideo.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (null != data) {
                val uri = data.getParcelableExtra<Uri>("uri")
                // If the cursor has no row, path stays null and dur stays 0, and both are still
                // returned with RESULT_OK.
                var path: String? = null
                var dur = 0
                val proj = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
                val cursor = contentResolver.query(uri, proj, null, null, null)!!
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    dur = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                    println("duration:$dur")
                }
                cursor.close()
                setResult(Activity.RESULT_OK, this@ShowVideosActivity.intent.putExtra("path", path)
                    .putExtra("dur", dur))
                finish()
            }
        }
    }

    fun openRecordVideo() {
        val intent = Intent()
        intent.setClass(this@ShowVideosActivity, RecordVideoActivity::class.java)
        startActivityForResult(intent, 100)
    }
}
