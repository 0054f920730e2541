package com.welrolix.sdkcore.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that takes its first value from [initializer] when first read, unless a value was set
 * before. A value set later, null included, replaces it.
 */
class LateinitVal<T>(private val initializer: () -> T) : ReadWriteProperty<Any?, T> {

    private var initialized = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!initialized) setValue(thisRef, property, initializer())
        return value as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        initialized = true
    }
}
