/*
 * Pairs a notification name with an optional payload; Java also gets a one-argument constructor.
 */
package com.welrolix.sdkcore.utils

open class NotificationMessage @JvmOverloads constructor(val notification: String, val data: Any? = null)
