/*
 * Contract for a chat component parameterized by the data passed to update; every member has a
 * null or no-op default, so implementers override only what they use.
 */
package com.welrolix.convesationui.structure.components

import android.view.View
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.FormViewModel
import com.welrolix.sdkcore.utils.Notifiable

interface ChatComponent<DATA> {

    val view: View?
        get() = null
    val notifier: Notifiable?
        get() = null

    var noticeDispatcher: DispatchContinuation?
        get() = null
        set(value) {}

    fun enable(enable: Boolean) {}
    fun update(data: DATA) {}
    fun pause() {}
    fun clear() {}

    fun setListener(listener: ((FormViewModel) -> Unit)? = null) {}
}
