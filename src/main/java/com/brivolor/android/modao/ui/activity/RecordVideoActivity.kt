package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity

/**
 * Records a video with the device's camera app and answers RESULT_OK with the recorded video's
 * content uri in the "uri" extra (ShowVideosActivity reads its path and duration from it).
 */
class RecordVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data?.data != null) setResult(Activity.RESULT_OK, Intent().putExtra("uri", data.data))
        finish()
    }
}
