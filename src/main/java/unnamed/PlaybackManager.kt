package unnamed

import android.content.Context
import android.media.RingtoneManager

/**
 * Plays the alert sound for the actions PlayBackgroundService forwards: "1" navigation started,
 * "2" help request, "3" new hotspot, "4" new nearby riders, "5" ride-together request. Any other
 * action, null included, plays nothing.
 */
class PlaybackManager private constructor() {

    fun sendAction(context: Context, action: String?) {
        if (action !in listOf("1", "2", "3", "4", "5")) return
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    }

    companion object {
        private val instance = PlaybackManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
