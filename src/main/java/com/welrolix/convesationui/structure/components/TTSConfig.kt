/*
 * Holds speech rate, pitch, volume and language as observable properties. Each real change is
 * reported to onPropChanged under the key that update handles. The same values are exposed to the
 * engine through a TTSConfigProvider adapter, and writes through the adapter also notify.
 */
package com.welrolix.convesationui.structure.components

import com.welrolix.accessibility.voice.engines.textToSpeech.TTSConfigProvider
import java.util.Locale
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TTSConfig {

    @get:JvmName("onPropChanged")
    @set:JvmName("onPropChanged")
    var onPropChanged: ((String, Any?) -> Unit?)? = null
    /**
     * Created lazily, once per config. The adapter reads and writes the outer properties, so its
     * setters trigger change notifications too.
     */
    internal val toTTSConfig: TTSConfigProvider by lazy { TTSConfigAdapter() }

    var speechRate: Float by ObservableValue("Rate", 1f)
    var pitch: Float by ObservableValue("Pitch", 1f)
    var volume: Float by ObservableValue("Volume", 1f)
    var language: Locale by ObservableValue("language", Locale.getDefault())

    inner class ObservableValue<T : Any>(
        private val propKey: String,
        initialVal: T,
    ) : ObservableProperty<T>(initialVal) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            // Only a real change notifies; for example, setting pitch from 1f to 1f again calls
            // nothing.
            if (oldValue != newValue) onPropChanged?.invoke(propKey, newValue)
        }
    }

    private inner class TTSConfigAdapter : TTSConfigProvider {

        override fun getLanguage(): Locale = language

        override fun getPitch(): Float = pitch

        override fun getSpeechRate(): Float = speechRate

        override fun getVolume(): Float = volume

        /**
         * A null locale resets to the device default, whereas the numeric setters ignore null and
         * keep the current value.
         */
        override fun setLanguage(value: Locale?) {
            language = value ?: Locale.getDefault()
        }

        override fun setPitch(value: Float?) {
            value?.also { pitch = it }
        }

        override fun setSpeechRate(value: Float?) {
            value?.also { speechRate = it }
        }

        override fun setVolume(value: Float?) {
            value?.also { volume = it }
        }
    }
}
