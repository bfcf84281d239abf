/*
 * Plays one chat voice message and animates its icon while it sounds. Creating a VoicePlayer
 * starts playback at once: playMessage stops whatever is playing, then either plays the local file
 * through playFile or, for received messages not yet downloaded, shows a toast. The companion's
 * playing flag and current player are shared by all instances. The host activity's tempPath holds
 * the id of the message that is playing. Together these let a tap on another message stop the old
 * one first, and a tap on the same message only stop it. stopPlaying undoes all of this and calls
 * the listener's onRefresh.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.util.LogUtil
import java.io.File

/**
 * The activity must be a ChatActivity, since tempPath is read and written through that cast.
 */
internal class VoicePlayer(var message: EMMessage, var voiceIconView: ImageView, var readStatusView: ImageView?, var activity: Activity, var listener: AddressPickerListener?) {
    /**
     * The message must carry a voice body, or this cast throws during construction.
     */
    var voiceBody: EMVoiceMessageBody = message.body as EMVoiceMessageBody

    val chatType: EMMessage.ChatType = message.chatType

    var animation: AnimationDrawable? = null

    var mediaPlayer: MediaPlayer? = null

    /**
     * Resets the icon to its still image, releases the player if it is still held, clears the
     * shared flag and tempPath, and notifies the listener.
     */
    fun stopPlaying() {
        this.animation!!.stop()
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing)
        } else {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing)
        }
        // The completion handler nulls mediaPlayer before calling here, so a player that has
        // already been released is not stopped or released a second time.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        playing = false
        (activity as ChatActivity).tempPath = null
        if (listener != null) {
            listener!!.onRefresh()
        }
    }

    /**
     * A null path or a missing file returns without any state change.
     */
    fun playFile(filePath: String?) {
        if (filePath != null) {
            if (!File(filePath).exists()) {
                return
            }
            (activity as ChatActivity).tempPath = message.msgId
            val audioManager = this.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mediaPlayer = MediaPlayer()
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.isSpeakerphoneOn = true
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
            try {
                mediaPlayer!!.setDataSource(filePath)
                mediaPlayer!!.prepare()
                // Runs when the file ends normally and leads to the same cleanup as a manual stop.
                mediaPlayer!!.setOnCompletionListener {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    stopPlaying()
                }
                playing = true
                current = this
                mediaPlayer!!.start()
                this.startAnimation()
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    try {
                        // A message is acked only once. In group chats the flag is set locally but
                        // no read ack is sent.
                        if (!message.isAcked) {
                            message.isAcked = true
                            if (chatType != EMMessage.ChatType.GroupChat) {
                                EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
                            }
                        }
                    } catch (e: Exception) {
                        // Rolling the flag back lets a later play retry the ack.
                        message.isAcked = false
                    }
                    // The message is marked listened only while its unread indicator is visible,
                    // and hiding the indicator keeps this from repeating.
                    if (!message.isListened && readStatusView != null && readStatusView!!.visibility == View.VISIBLE) {
                        readStatusView!!.visibility = View.GONE
                        EMClient.getInstance().chatManager().setMessageListened(message)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(" play voice failed: " + e.message)
                // animation is set only after start succeeds. When it is null, the failure came
                // earlier, so the state is cleared by hand rather than through stopPlaying.
                if (animation != null) {
                    stopPlaying()
                } else {
                    mediaPlayer?.release()
                    mediaPlayer = null
                    playing = false
                    (activity as ChatActivity).tempPath = null
                }
            }
        }
    }

    fun startAnimation() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon)
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon)
        }
        // The drawable set above must be an AnimationDrawable, or this cast throws.
        animation = voiceIconView.drawable as AnimationDrawable
        animation!!.start()
    }

    fun playMessage() {
        // Whatever is playing is stopped first; tapping the message that is playing only stops it
        if (playing) {
            // For example, if tempPath equals this message's id, the tap only stops the current
            // playback and nothing new starts.
            val playMsgId = (this.activity as ChatActivity).tempPath
            if (playMsgId != null) {
                if (playMsgId == message.msgId) {
                    current!!.stopPlaying()
                    return
                }
            }
            current!!.stopPlaying()
        }
        // Sent messages play their local file directly. Received ones play only once their status
        // is SUCCESS.
        if (message.direct() == EMMessage.Direct.SEND) {
            playFile(voiceBody.localUrl)
        } else {
            if (message.status() == EMMessage.Status.SUCCESS) {
                val file = File(voiceBody.localUrl)
                if (file.exists() && file.isFile) {
                    playFile(voiceBody.localUrl)
                } else {
                    LogUtil.e(" file not exist ")
                }
            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show()
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show()
                // The background step does nothing. Its only effect is to call onRefresh
                // afterwards on the main thread.
                object : AsyncTask<Void, Void, Void>() {
                    public override fun doInBackground(vararg params: Void): Void? {
                        return null
                    }

                    public override fun onPostExecute(result: Void?) {
                        super.onPostExecute(result)
                        if (listener != null) {
                            listener!!.onRefresh()
                        }
                    }
                }.execute()
            }

        }
    }

    init {
        playMessage()
    }

    companion object {
        // Whether a voice message is playing, and the player that plays it
        var playing = false
            /**
             * Only VoicePlayer instances change this shared state.
             */
            private set
        var current: VoicePlayer? = null
            private set
    }
}
