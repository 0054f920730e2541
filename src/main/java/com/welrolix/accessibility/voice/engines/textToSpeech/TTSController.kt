package com.welrolix.accessibility.voice.engines.textToSpeech

import com.welrolix.convesationui.structure.components.TTSReadParser
import com.welrolix.sdkcore.utils.NRError
import java.util.Locale

/**
 * A text-to-speech engine: reads chat data out through its parser while active.
 */
interface TTSController {
    fun read(data: Any)
    fun stop()
    fun clear()
    fun setActive(active: Boolean)
    fun setSpeechRate(rate: Float)
    fun setPitch(pitch: Float)
    fun setLanguage(language: Locale)
    fun setVolume(volume: Float)
    fun setParser(parser: TTSReadParser)
    fun setServiceListener(listener: TTSServiceListener)
}

/**
 * Told when the engine is ready, and when a readout starts, ends or fails.
 */
interface TTSServiceListener {
    fun onReady() {}
    fun onStart()
    fun onEnd(hasFinished: Boolean)
    fun onError(error: NRError)
}

/**
 * The settings of a text-to-speech engine.
 */
interface TTSConfigProvider {
    fun getLanguage(): Locale
    fun getPitch(): Float
    fun getSpeechRate(): Float
    fun getVolume(): Float
    fun setLanguage(value: Locale?)
    fun setPitch(value: Float?)
    fun setSpeechRate(value: Float?)
    fun setVolume(value: Float?)
}
