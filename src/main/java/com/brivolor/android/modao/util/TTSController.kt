package com.brivolor.android.modao.util

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Voice prompts through the system's TextToSpeech. Text given before the engine is ready is not
 * spoken.
 */
class TTSController private constructor(private val context: Context) : TextToSpeech.OnInitListener {
    private var tts: TextToSpeech? = null

    companion object {
        private var instance: TTSController? = null

        @JvmStatic
        fun getInstance(context: Context): TTSController {
            if (instance == null) {
                instance = TTSController(context.applicationContext)
            }
            return instance!!
        }
    }

    fun init() {
        tts = TextToSpeech(context, this)
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts?.language = Locale.CHINA
        }
    }

    /**
     * queueMode is TextToSpeech.QUEUE_FLUSH (0, cuts off what is being spoken) or QUEUE_ADD (1,
     * speaks after it).
     */
    fun speakString(text: String, queueMode: Int) {
        tts?.speak(text, queueMode, null, null)
    }

    fun stopSpeaking() {
        tts?.stop()
    }
}
