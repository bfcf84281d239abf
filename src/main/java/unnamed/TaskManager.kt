package unnamed

import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView
import java.lang.ref.WeakReference

/**
 * Keeps the video view that plays now, so screens can pause, resume or release it: a view that
 * starts releases the one before, and only one video plays at a time.
 */
class TaskManager private constructor() {

    private var current: WeakReference<VideoView<*>>? = null

    fun play(view: VideoView<*>) {
        val previous = current?.get()
        if (previous !== view) previous?.release()
        current = WeakReference(view)
    }

    fun release() {
        current?.get()?.release()
        current = null
    }

    fun pause() {
        current?.get()?.pause()
    }

    fun resume() {
        current?.get()?.start()
    }

    companion object {
        private val instance = TaskManager()

        @JvmStatic
        fun getInstance(): TaskManager = instance
    }
}
