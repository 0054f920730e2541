package com.welrolix.example

import android.os.Looper
import chat.events.model.ErrorEvent
import chat.events.model.MessageEvent
import com.welrolix.convesationui.bot.BotChatHandler
import com.welrolix.convesationui.bot.ChatLogParser
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.factory.ChatElementFactory
import com.welrolix.convesationui.structure.providers.AutocompleteProvider
import com.welrolix.convesationui.structure.providers.BotAutocompleteSource
import com.welrolix.nanoengine.bot.BotConfig
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.EventListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.bot.BotStub

/**
 * The README's example: a caller of the chat SDK that starts the bot stub, starts a chat, prints
 * the suggestions for the first words of the question given as -Dquestion=..., asks it, and prints
 * the bot's answer and the chat's transcript.
 * Run: mvn -B -q test -Dtest=ChatExample -Dquestion="How do I add a vehicle?"
 */
@RunWith(RobolectricTestRunner::class)
class ChatExample {

    @Test
    fun ask() {
        val question = System.getProperty("question") ?: "How do I pay for parking?"
        val stub = BotStub.start()
        val account = BotConfig("example-key", account = stub.account).apply { host = stub.host }
        val chat = BotChatHandler(account)
        var started = false
        var answer: String? = null
        var response: StatementResponse? = null
        var suggestions: List<String>? = null
        val listener = object : EventListener {
            override fun handleEvent(name: String, event: Event) {
                when (event) {
                    is MessageEvent -> answer = event.response.text.also { response = event.response }
                    is ErrorEvent -> answer = "(error: ${event.error})"
                    else -> if (name == "account") started = true
                }
            }
        }
        chat.setListener(listener)

        chat.startChat()
        runMainLooperUntil { started }
        AutocompleteProvider(source = BotAutocompleteSource(account)).produce(question.split(" ").take(2).joinToString(" ")) { results ->
            suggestions = results.data.orEmpty().map { it.toString() }
        }
        runMainLooperUntil { suggestions != null }
        println("Suggestions: ${suggestions!!.joinToString(" / ")}")
        println("You: $question")
        val statement = BotStatement(question)
        chat.post(statement)
        runMainLooperUntil { answer != null }
        println("Bot: $answer")
        response?.let { println(ChatLogParser("Transcript:\n").parse(listOf(OutgoingChatElement(statement), ChatElementFactory.create(it)))) }

        chat.destruct()
        stub.stop()
    }

    /** Stands for the app's main thread: runs what the SDK posts to it until [done]. */
    private fun runMainLooperUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
