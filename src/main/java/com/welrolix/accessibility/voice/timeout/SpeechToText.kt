package com.welrolix.accessibility.voice.timeout

import android.content.Context
import android.speech.SpeechRecognizer
import com.welrolix.sdkcore.utils.NRError

/**
 * Voice input: the platform [SpeechRecognizer] and the listener told of its errors.
 */
class SpeechToText(context: Context, var speechListener: SpeechListener? = null) {

    var speechRecognizer: SpeechRecognizer? = SpeechRecognizer.createSpeechRecognizer(context)
        private set

    /**
     * Ends listening: the recognizer is released.
     */
    fun onListeningEnd() {
        speechRecognizer?.destroy()
        speechRecognizer = null
    }
}

interface SpeechListener {
    fun onError(error: NRError)
}
