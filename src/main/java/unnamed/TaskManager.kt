package unnamed

import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView

/**
 * Keeps the video players that have started, so a screen can pause, resume or release the playing
 * video without holding the player itself. A player adds itself here when it starts.
 */
class TaskManager private constructor() {
    private val players = mutableListOf<VideoView<*>>()

    fun add(player: VideoView<*>) {
        if (!players.contains(player)) players.add(player)
    }

    fun pause() {
        players.forEach { it.pause() }
    }

    fun resume() {
        players.lastOrNull()?.start()
    }

    /**
     * Releases every player and forgets them; running it again does nothing.
     */
    fun release() {
        players.forEach { it.release() }
        players.clear()
    }

    companion object {
        private val manager by lazy { TaskManager() }

        @JvmStatic
        fun getInstance(): TaskManager = manager
    }
}
