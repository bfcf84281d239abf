/*
 * Plays one video given by the "url" extra. initView resolves the URL through
 * MApplication.mPreloadManager, builds a TikTokController and starts a non-looping VideoView.
 * TaskManager is released before playback, on back press and in onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.videoplay.TikTokController
import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView

import kotlinx.android.synthetic.main.activity_show_video.*

import unnamed.TaskManager

class ShowVideoActivity : BaseActivity() {
    /**
     * Null until initView looks it up; the let block skips all player setup if the view isn't
     * found.
     */
    var videoView: VideoView<Any>? = null
    var videoController: TikTokController? =null
    val playUrl: String? by lazy {
        intent.getStringExtra("url")
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_show_video
    }

    override fun initView() {
        // This local variable shadows the playUrl property; the player is given the cached copy when
        // the preloader has one.
        val playUrl = MApplication.mPreloadManager.getPlayUrl(playUrl)
        iv_back.setOnClickListener(){
            TaskManager.getInstance().release()
            finish()
        }
        // Called before playback starts, on back press and in onDestroy.
        TaskManager.getInstance().release()
        videoController = TikTokController(this)
        videoView = findViewById(R.id.video_view)
        videoView?.let {
            it.setLooping(false)
            it.setScreenScaleType(0)
            it.setVideoController(videoController)
            it.setUrl(playUrl)
            it.start()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        TaskManager.getInstance().release()
    }
}
