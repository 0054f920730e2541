/*
 * Gives chat handlers shared pause and start tracking plus event delivery to a single listener.
 * isActive reports true only when chatStarted has been set and no pause is in effect. Incoming
 * "state" events drive pausing through handleState, and every other event name goes to the
 * ChatHandler default. Outgoing events, including state events built with the handler's scope, all
 * go through passEvent to whichever listener is still reachable.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.nanoengine.model.configuration.ConfigurationProvider
import com.welrolix.sdkcore.model.EventTracker
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.runMain
import com.welrolix.sdkcore.utils.weakRef
import sdk.engine.data.FormSubmission
import sdk.engine.data.Uploader
import java.lang.ref.WeakReference

abstract class BaseChatHandler : ChatHandler {

    companion object {
        const val TAG_BaseChatHandler ="BaseChatHandler"
    }
    internal open var uploader: Uploader? = null
    protected var chatStarted: Boolean = false
    protected var paused: Boolean = false
    internal open var eventTracker: EventTracker? = null

    /**
     * Held weakly so the handler does not keep the listener alive; once it is collected or
     * cleared, passEvent silently drops events.
     */
    private var wEventListener: WeakReference<EventListener?>? = null
    protected val listener: EventListener? get() = wEventListener?.get()

    open val configurationProvider: ConfigurationProvider? = null

    override fun destruct() {
        wEventListener?.clear()
    }

    protected fun listener(value: EventListener?){
        // Passing null drops the reference entirely.
        wEventListener = value?.weakRef()
    }

    open fun onResume() {
        paused = false
    }

    open fun onPause() {
        paused = true
    }

    override fun isEnabled(featureName: String): Boolean {
        return false
    }

    override fun setListener(value: EventListener?) {
        listener(value)
    }

    override fun handleEvent(name: String, event: Event) {
        // A "state" event that is not a FormSubmission reaches handleState as null and is ignored.
        when (name) {
            "state" -> handleState(event as? FormSubmission)
            else -> super.handleEvent(name, event)
        }
    }

    override fun isActive(): Boolean {
        return chatStarted && !paused
    }

    protected open fun passStateEvent(event: FormSubmission) {
        passEvent(event)
    }

    protected open fun passStateEvent(state: String, data: Any? = null) {
        passEvent(FormSubmission(state, scope, data))
    }

    protected open fun handleState(event: FormSubmission?) {
        // Any state other than "resumed" or "paused" leaves the flags unchanged.
        when (event?.state){
            "resumed" -> onResume()
            "paused" -> onPause()
        }
    }

    fun passEvent(event: Event){
        listener?.let {
            runMain(it) {
                // The event's own type is used as the name the listener receives.
                it.handleEvent(event.type, event)
            }
        }
    }
}
