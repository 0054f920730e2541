/*
 * Wraps the platform TextToSpeech as a TTSController. Data passed to read goes through the parser
 * only while active, and the parser's text is spoken with QUEUE_FLUSH, so a new text cuts off the
 * one playing. The engine starts asynchronously, so speak stores the latest text in pending until
 * onInit reports success. Utterance progress is forwarded to the listener as onStart, onEnd and
 * onError.
 */
package com.welrolix.accessibility.voice.engines.textToSpeech

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.welrolix.convesationui.structure.components.TTSReadParser
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.TimeUtils
import com.welrolix.sdkcore.utils.runMain
import java.util.Locale

/**
 * The platform's TextToSpeech as a [TTSController]: while active, it reads what its parser makes
 * of the data; a text read before the engine is ready is read once it is.
 */
class TextToSpeechController(context: Context) : TTSController, TextToSpeech.OnInitListener {

    /**
     * Passing this as the init listener means onInit arrives only after construction, so the
     * fields below are already set when it runs.
     */
    private val tts = TextToSpeech(context, this)
    private var ready = false
    private var active = false
    private var pending: String? = null
    private var volume = 1f
    private var parser = TTSReadParser()
    private var listener: TTSServiceListener? = null

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) = runMain(Unit) { listener?.onStart() }

            override fun onDone(utteranceId: String?) = runMain(Unit) { listener?.onEnd(true) }

            override fun onStop(utteranceId: String?, interrupted: Boolean) = runMain(Unit) { listener?.onEnd(false) }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = runMain(Unit) { listener?.onError(NRError("tts_error", "readout_error")) }
        })
    }

    override fun onInit(status: Int) {
        ready = status == TextToSpeech.SUCCESS
        if (!ready) {
            // On failure ready stays false, so every later speak only overwrites pending and
            // nothing is read.
            listener?.onError(NRError("tts_error", "init_error"))
            return
        }
        listener?.onReady()
        // Only the last text asked for before readiness is kept, since each speak overwrote
        // pending; clearing it afterwards stops it from being read twice.
        pending?.let { speak(it) }
        pending = null
    }

    override fun read(data: Any) {
        // active is checked again inside the callback because the parser may answer later, after
        // setActive(false).
        if (active) parser.parse(data) { text -> if (active) text?.let { speak(it) } }
    }

    private fun speak(text: String) {
        if (!ready) {
            pending = text
            return
        }
        // The volume goes with each utterance in the params bundle, which is why setVolume only
        // stores it. The timestamp serves as the utterance id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, Bundle().apply { putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume) },
            TimeUtils.generateTimestamp().toString())
    }

    override fun stop() {
        // Clearing pending stops a text queued before readiness from being read once the engine
        // becomes ready.
        pending = null
        tts.stop()
    }

    override fun clear() {
        stop()
        // After shutdown the platform engine cannot speak again, so this controller is done for
        // good.
        tts.shutdown()
    }

    override fun setActive(active: Boolean) {
        this.active = active
        if (!active) stop()
    }

    override fun setSpeechRate(rate: Float) {
        tts.setSpeechRate(rate)
    }

    override fun setPitch(pitch: Float) {
        tts.setPitch(pitch)
    }

    override fun setLanguage(language: Locale) {
        tts.language = language
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
    }

    override fun setParser(parser: TTSReadParser) {
        this.parser = parser
    }

    override fun setServiceListener(listener: TTSServiceListener) {
        this.listener = listener
    }
}
