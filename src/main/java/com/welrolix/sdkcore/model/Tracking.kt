package com.welrolix.sdkcore.model

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The parameters of a tracked event, kept by property name in [params].
 */
open class TrackParams(val trackKey: String) {

    val params = mutableMapOf<String, Any?>()

    protected fun <T> getParamsDelegate(): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = params[property.name] as T

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            params[property.name] = value
        }
    }
}

/**
 * The parameters every tracked event of an account carries.
 */
class BaseTrackParams(val account: String?, val knowledgeBase: String?)

/**
 * An event that can be tracked; a non repeatable one is tracked once.
 */
class TrackEvent(val name: String, val repeatable: Boolean = true)

/**
 * Holds the events an engine tracks, by key, and the sampling level the configuration sets.
 */
open class EventTracker(val baseTrackParams: BaseTrackParams) {

    open var events: MutableMap<String, TrackEvent> = mutableMapOf()

    var samplingLevel: Int? = null
        private set

    fun onSamplingLevelChanged(level: Int?) {
        samplingLevel = level
    }
}
