package com.welrolix.sdkcore.utils

/**
 * An event passed to an [EventListener]: its name (type) and an optional payload.
 */
open class Event(val type: String, val data: Any? = null)
