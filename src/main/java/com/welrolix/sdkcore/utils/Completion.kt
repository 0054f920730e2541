package com.welrolix.sdkcore.utils

/**
 * Called once with the result of an asynchronous call.
 */
interface Completion<T> {
    fun onComplete(result: T)
}
