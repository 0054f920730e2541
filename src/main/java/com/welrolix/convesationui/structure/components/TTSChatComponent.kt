/*
 * Wraps a text-to-speech controller as a chat component, forwarding controller calls to the
 * wrapped engine. Engine start, end and error events are rebroadcast as readout notifications, and
 * stop or chat-end notifications cancel the read parser and deactivate the engine. Settings arrive
 * through update, either directly or from a TTSConfig whose property changes are routed back into
 * update. A parser passed through update is wrapped in a TTSReadParser that can also hold a
 * read-alter callback.
 */
package com.welrolix.convesationui.structure.components

import android.view.View
import com.welrolix.accessibility.voice.engines.textToSpeech.TTSController
import com.welrolix.accessibility.voice.engines.textToSpeech.TTSServiceListener
import com.welrolix.convesationui.bot.ReadoutMessage
import com.welrolix.nanoengine.model.conversation.statement.SelectionSpec
import com.welrolix.sdkcore.model.Parser
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.FormViewModel
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.NotificationMessage
import java.util.Locale

class TTSChatComponent(private val ttsEngine: TTSController) :
    ChatComponent<Pair<String, Any?>>,
    TTSController by ttsEngine,
    TTSServiceListener {

    companion object {
        const val TTSStopKey = "Stop"
        const val TTSActiveKey = "Active"
        const val TTSParser = "parser"
        internal const val AlterWaitTimeout = 20000L
    }

    override var noticeDispatcher: DispatchContinuation? = null
    /**
     * One parser instance is kept for the component's lifetime: update replaces its inner parser,
     * and stop notifications call cancel on it.
     */
    private val readParser = TTSReadParser()

    private val notifiable = object : Notifiable {
        override fun notifications(): ArrayList<String> {
            return arrayListOf(
                "readout_stop_request",
                "on_chat_end",
                "voice_stop_request"
            )
        }

        // All three subscribed notifications take the same path, and any other name is ignored.
        override fun onNotify(notification: NotificationMessage, dispatcher: DispatchContinuation) {
            notification.notification.let {
                when (it) {
                    "voice_stop_request",
                    "readout_stop_request",
                    "on_chat_end" -> {
                        readParser.cancel()
                        ttsEngine.setActive(false)
                    }
                }
            }
        }
    }

    /**
     * Assigning a config subscribes its changes to update and immediately pushes its current rate,
     * pitch, language and volume to the engine.
     */
    var config: TTSConfig? = null
        set(value) {
            field = value
            // Config keys Rate, Pitch, Volume and language match the branches handled in update.
            value?.onPropChanged = { key, newValue -> update(key to newValue) }
            value?.toTTSConfig?.also { tts ->
                setSpeechRate(tts.getSpeechRate())
                setPitch(tts.getPitch())
                setLanguage(tts.getLanguage())
                setVolume(tts.getVolume())
            }
        }

    /**
     * The dispatcher is unregistered before it is nulled; otherwise notifiable would keep
     * receiving stop requests after clearing.
     */
    override fun clear() {
        stop()
        ttsEngine.clear()
        config?.onPropChanged = null
        noticeDispatcher?.unregister(notifiable)
        noticeDispatcher = null
    }

    override fun enable(enable: Boolean) {
    }

    override fun onStart() {
        noticeDispatcher?.notify(NotificationMessage("readout_start"))
    }

    override fun onEnd(hasFinished: Boolean) {
        noticeDispatcher?.notify(NotificationMessage("readout_end"))
    }

    /**
     * Errors also report readout_end, so listeners get the same end signal whether speech finishes
     * or fails.
     */
    override fun onError(error: NRError) {
        noticeDispatcher?.notify(NotificationMessage("readout_end"))
    }

    override val notifier: Notifiable? = notifiable

    override val view: View?
        get() = null

    override fun pause() {
        ttsEngine.stop()
    }

    override fun setListener(listener: ((FormViewModel) -> Unit)?) {
    }

    /**
     * Values are cast without checks, so a Rate, Pitch or Volume that is not a Float, or a
     * language that is not a Locale, throws ClassCastException. Unknown keys change nothing but
     * still register the listener.
     */
    override fun update(data: Pair<String, Any?>) {
        when (data.first) {
            TTSStopKey -> ttsEngine.stop()
            "Rate" -> ttsEngine.setSpeechRate(data.second as Float)
            "Pitch" -> ttsEngine.setPitch(data.second as Float)
            "Volume" -> ttsEngine.setVolume(data.second as Float)
            "language" -> ttsEngine.setLanguage(data.second as Locale)
            TTSParser -> {
                @Suppress("UNCHECKED_CAST")
                readParser.setParser(data.second as Parser<Any, ReadoutMessage?>)
                // The wrapper, not the raw parser, is installed on the engine, so reads pass
                // through the alter step.
                setParser(readParser)
            }
            // The engine is active only when SelectionSpec.voice.sameAs accepts the value; any
            // other value deactivates it.
            TTSActiveKey -> ttsEngine.setActive(SelectionSpec.voice.sameAs(data.second))
        }

        // Runs after every update, so engine callbacks reach this component once any setting has
        // been applied.
        setServiceListener(this)
    }

    /**
     * Passing null is allowed and is handed to the read parser as is.
     */
    fun setReadAlter(alter: ((ReadRequest, (ReadRequest) -> Unit) -> Unit)? = null) =
        readParser.setReadAlter(alter)

    override fun onReady() {
        super.onReady()
    }
}
