package com.welrolix.convesationui.bot

import android.os.Looper
import chat.events.model.ErrorEvent
import chat.events.model.MessageEvent
import com.google.gson.Gson
import com.welrolix.nanoengine.bot.BotConfig
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.NRError
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import sdk.engine.data.FormSubmission
import stubs.bot.BotStub
import java.net.URL

/**
 * A caller of the chat SDK in tests: the bot stub on a free port, a BotChatHandler whose account
 * points at it, and the events the handler passes, in order ("state:<state>" for state events).
 */
internal class ChatSession : EventListener {

    val stub: BotStub = BotStub.start()
    val account = BotConfig("test-key", account = stub.account).apply { host = stub.host }
    val handler = BotChatHandler(account).also { it.setListener(this) }
    val events = mutableListOf<Pair<String, Event>>()

    override fun handleEvent(name: String, event: Event) {
        events.add((if (event is FormSubmission) "state:${event.state}" else name) to event)
    }

    val names: List<String> get() = events.map { it.first }

    val messages: List<StatementResponse> get() = events.mapNotNull { (it.second as? MessageEvent)?.response }

    val errors: List<NRError> get() = events.mapNotNull { (it.second as? ErrorEvent)?.error }

    /** The bot's configuration, as its backend serves it. */
    fun configuration(): ChatConfigurationProvider =
        Gson().fromJson(URL("${stub.host}/~${stub.account}/configuration").readText(), ChatConfigurationProvider::class.java)

    fun start() {
        handler.startChat()
        await { names.takeIf { "account" in it } }
    }

    /** Runs the main looper until [value] gives non-null, for at most [timeoutMs]. */
    fun <T> await(timeoutMs: Long = 5000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) fail("timed out; events: $names")
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for [ms]. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun stop() {
        handler.destruct()
        stub.stop()
    }
}
