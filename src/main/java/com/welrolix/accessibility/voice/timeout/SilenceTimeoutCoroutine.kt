package com.welrolix.accessibility.voice.timeout

import com.welrolix.sdkcore.utils.NRError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun SpeechToText.silenceTimeoutCoroutine() {
    // no voice input within this time is reported as a timeout
    delay(6000L)
    // Runs on the main thread. If the coroutine is cancelled during the delay, none of this runs.
    withContext(Dispatchers.Main) {
        speechListener?.onError(NRError("VOICE_ERROR_TIMEOUT", "recognizer failed to get voice input"))
        speechRecognizer?.cancel()
        onListeningEnd()
    }
}
