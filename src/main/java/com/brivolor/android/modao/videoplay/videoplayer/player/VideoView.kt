package com.brivolor.android.modao.videoplay.videoplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brivolor.android.modao.videoplay.TikTokController
import unnamed.AudioFocusHelper
import unnamed.TaskManager

/**
 * Plays the address given to setUrl through the platform VideoView (MediaPlayer), with the
 * controller laid over it. T is the item type of the list the view plays for. A view that starts
 * adds itself to TaskManager, through which screens pause, resume or release it, and asks for the
 * audio focus, which AudioFocusHelper follows.
 */
class VideoView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val player = android.widget.VideoView(context)
    private var controller: TikTokController? = null
    private var url: String? = null
    private var loadedUrl: String? = null
    private var looping = false
    /** 0, the only type the callers set, is the default: the picture keeps its aspect ratio. */
    private var screenScaleType = 0
    private var mediaPlayer: MediaPlayer? = null
    private var volume = 1f
    private val audioFocusHelper = AudioFocusHelper(this)

    init {
        addView(player, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        player.setOnPreparedListener { mediaPlayer = it; it.setVolume(volume, volume); it.isLooping = looping; controller?.setPlaying(true) }
        player.setOnCompletionListener { if (!looping) controller?.setPlaying(false) }
    }

    fun setUrl(url: String?) { this.url = url }

    fun setLooping(looping: Boolean) { this.looping = looping }

    fun setScreenScaleType(type: Int) { screenScaleType = type }

    fun setVideoController(controller: TikTokController?) {
        this.controller?.let { removeView(it) }
        this.controller = controller
        controller?.let { (it.parent as? ViewGroup)?.removeView(it); addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
    }

    /** Loads the url when it changed or after release, then plays once prepared. */
    fun start() {
        val url = url ?: return
        TaskManager.getInstance().add(this)
        audioFocusHelper.requestFocus()
        if (url != loadedUrl) {
            loadedUrl = url
            player.setVideoPath(url)
        }
        player.start()
    }

    fun pause() = player.pause()

    fun isPlaying(): Boolean = player.isPlaying

    fun setVolume(left: Float, right: Float) {
        volume = maxOf(left, right)
        mediaPlayer?.setVolume(left, right)
    }

    fun isMute(): Boolean = volume == 0f

    /** Stops playback and frees the MediaPlayer; the next start loads the url again. */
    fun release() {
        player.stopPlayback()
        mediaPlayer = null
        audioFocusHelper.abandonFocus()
        loadedUrl = null
        controller?.setPlaying(false)
    }
}
