/*
 * Tests how the SDK turns chat content into text without any views. AutocompleteProvider fetches
 * suggestions through a live ChatSession and caches them in InMemoryStorage. ChatLogParser builds
 * transcripts, ReadoutParser builds spoken text, and TTSChatComponent drives a shadowed
 * TextToSpeech. ChatElementFactory creates and restores elements. The shared fixtures are an
 * answer with HTML markup and one persistent option, and a carousel whose one item carries one
 * option. chat.await waits until its block yields a value.
 */
package com.welrolix.convesationui

import android.graphics.Typeface
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.style.StyleSpan
import com.welrolix.accessibility.voice.engines.textToSpeech.TextToSpeechController
import com.welrolix.convesationui.bot.CarouselReadout
import com.welrolix.convesationui.bot.ChatLogParser
import com.welrolix.convesationui.bot.ChatSession
import com.welrolix.convesationui.bot.ReadoutParser
import com.welrolix.convesationui.structure.components.TTSChatComponent
import com.welrolix.convesationui.structure.components.TTSConfig
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.MessageElement
import com.welrolix.convesationui.structure.elements.OptionsElement
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StatusChatElement
import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.convesationui.structure.elements.SystemChatElement
import com.welrolix.convesationui.structure.factory.ChatElementFactory
import com.welrolix.convesationui.structure.handlers.ElementStorage
import com.welrolix.convesationui.structure.providers.ArticleSpannableBuilder
import com.welrolix.convesationui.structure.providers.AutocompleteProvider
import com.welrolix.convesationui.structure.providers.BotAutocompleteSource
import com.welrolix.convesationui.structure.providers.InMemoryStorage
import com.welrolix.convesationui.structure.providers.SuggestionResults
import com.welrolix.nanoengine.content.carousel.CarouselItem
import com.welrolix.nanoengine.model.conversation.statement.SelectionSpec
import com.welrolix.nanoengine.model.conversation.statement.StatementOption
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.MessageStatement
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.NotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.Locale

/**
 * What the SDK makes of a chat's content: suggestions, transcripts, readouts, stored elements.
 */
@RunWith(RobolectricTestRunner::class)
class ChatContentTest {

    private val context = RuntimeEnvironment.getApplication()
    private val option = StatementOption().apply { text = "Add a vehicle" }
    /**
     * The <b> tags do not appear in the transcript or the readout, which both show "Open the app".
     */
    private val answer = StatementResponse("Open the <b>app</b>").apply { persistentOptions = listOf(option) }
    private val carousel = StatementResponse("Zones nearby").apply {
        // The "carousel" response type makes the factory create a CarouselElement.
        responseType = "carousel"
        items = listOf(CarouselItem("Zone 4021", "Station Road", listOf(StatementOption().apply { text = "Park here" })))
    }

    @Test
    fun autocompleteSuggestsTitlesWithUntypedStarredWordsBoldAndCachesThem() {
        val chat = ChatSession()
        val storage = InMemoryStorage()
        val provider = AutocompleteProvider(storage, BotAutocompleteSource(chat.account))
        val results = mutableListOf<SuggestionResults>()

        // produce answers through its callback, so results fill in asynchronously, in request
        // order.
        provider.produce("add veh") { results += it }
        val suggestion = chat.await { results.firstOrNull() }.data!!.single()
        provider.produce("ho") { results += it }
        assertEquals(3, chat.await { results.getOrNull(1) }.data!!.size)
        // The session is stopped, so the repeated "add veh" below is answered from storage as the
        // same object. A failed "park" lookup returns an error, and nothing is cached for it.
        chat.stop()

        assertEquals("How do I add a vehicle?", suggestion.toString())
        assertEquals("102", (suggestion as ArticleSpannableBuilder).articleId)
        val bold = suggestion.getSpans(0, suggestion.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        // Only bold StyleSpans are compared, and the single one covers "vehicle?".
        assertEquals(listOf("vehicle?"), bold.map { suggestion.substring(suggestion.getSpanStart(it), suggestion.getSpanEnd(it)) })
        provider.produce("add veh") { results += it }
        assertSame(suggestion, results[2].data!!.single())
        provider.produce("park") { results += it }
        assertTrue(chat.await { results.getOrNull(3) }.error != null)
        assertNull(storage["park"])
    }

    @Test
    fun transcriptHasVisitorBotAndSystemLines() {
        val elements = listOf(OutgoingChatElement(BotStatement("How do I pay?")), ResponseElement(answer),
            SystemChatElement(BotStatement("Chat ended")), OptionsElement(listOf(option), answer), ChatElementFactory.create(carousel))

        // Each element becomes a "Role: text" line followed by a blank line. Options are numbered
        // under their bot line, and a carousel item shows as title-subtitle. The constructor's
        // header string comes first.
        assertEquals("Transcript\nVisitor: How do I pay?\n\nBot: Open the app\n\nSystem: Chat ended\n\n" +
                "Bot: Open the app\n1. Add a vehicle\n\nBot: Zones nearby\n1. Zone 4021-Station Road\n\n",
            ChatLogParser("Transcript\n").parse(elements).toString())
        // With limitLength 8, "Open the app" is cut to its first 8 characters, "Open the", and
        // "..." is appended.
        assertEquals("Bot: Open the...\n\n", ChatLogParser(limitLength = 8).parse(listOf(ResponseElement(answer))).toString())
    }

    @Test
    fun readoutOfAnswersAndCarousels() {
        val parser = ReadoutParser(context)

        // Answers are prefixed "The bot says:", and each option gets its own "Option:" line.
        assertEquals("The bot says:\nOpen the app\nOption:\nAdd a vehicle\n", parser.parse(ResponseElement(answer))!!.toReadout())
        val readout = parser.parse(ChatElementFactory.create(carousel)) as CarouselReadout
        // Replaces the default prefix before item options; an outgoing element yields no readout
        // at all.
        readout.setPrefixToItemsOptions("Choice:")
        assertEquals("The bot says:\nZones nearby\nItem:\nZone 4021-Station Road\nChoice:\nPark here\n", readout.toReadout())
        assertNull(parser.parse(OutgoingChatElement(BotStatement("Hi"))))
    }

    @Test
    fun ttsReadsAnswersAlteredOrAfterTheAlterTimeoutUntilStopped() {
        val tts = TTSChatComponent(TextToSpeechController(context))
        val notices = mutableListOf<String>()
        // Registers the component's own notifier plus a recorder for readout_start and
        // readout_end, so notices logs each readout that is spoken.
        tts.noticeDispatcher = DispatchContinuation().apply {
            register(tts.notifier!!)
            register(object : Notifiable {
                override fun notifications() = arrayListOf("readout_start", "readout_end")
                override fun onNotify(notification: NotificationMessage, dispatcher: DispatchContinuation) { notices += notification.notification }
            })
        }
        tts.update(TTSChatComponent.TTSParser to ReadoutParser(context))
        tts.update(TTSChatComponent.TTSActiveKey to SelectionSpec.voice)
        val config = TTSConfig().apply { language = Locale.UK }
        tts.config = config
        // The engine created by TextToSpeechController, shadowed so its spoken text and language
        // can be read.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        val looper = shadowOf(Looper.getMainLooper())
        // Idles the main looper after each read so posted readout work runs.
        fun read(text: String) = tts.read(ResponseElement(StatementResponse(text))).also { looper.idle() }

        read("Open the app")
        // The text requested before init is spoken once init reports success.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        looper.idle()
        assertEquals("The bot says:\nOpen the app\n", engine.lastSpokenText)
        assertEquals(listOf("readout_start", "readout_end"), notices)
        // The engine's language follows a change to the config already assigned, without
        // reassigning it.
        config.language = Locale.FRANCE
        assertEquals(Locale.FRANCE, engine.currentLanguage)

        // The hook gets the request and an answer callback; answering with readoutResult set makes
        // that text be spoken.
        tts.setReadAlter { request, answer -> answer(request.apply { readoutResult = "Altered" }) }
        read("Second")
        assertEquals("Altered", engine.lastSpokenText)
        // A hook that never answers holds the readout until the alter timeout, which is under 21
        // s; after that the original text is spoken.
        tts.setReadAlter { _, _ -> }
        read("Third")
        assertEquals("Altered", engine.lastSpokenText)
        looper.idleFor(Duration.ofSeconds(21))
        assertEquals("The bot says:\nThird\n", engine.lastSpokenText)

        // After a stop request, later reads are not spoken, even once the alter timeout has
        // passed.
        tts.noticeDispatcher!!.notify(NotificationMessage("readout_stop_request"))
        read("Fourth")
        looper.idleFor(Duration.ofSeconds(21))
        assertEquals("The bot says:\nThird\n", engine.lastSpokenText)
    }

    @Test
    fun elementFactoryMakesStatementElementsAndRestoresStoredOnes() {
        // The cast selects the overload that builds from a statement.
        assertTrue(ChatElementFactory.create(MessageStatement("Hi") as com.welrolix.sdkcore.model.Statement) is MessageElement)
        assertTrue(ChatElementFactory.create(carousel) is CarouselElement)
        // A stored element with articleId 101, timestamp 5 and status 2 to round-trip.
        val stored = ResponseElement(StatementResponse("Open the app").apply { articleId = 101; timestamp = 5 }).apply { status = 2 }

        // The StorableChatElement overload restores from the storage key, bringing back text,
        // article id, status and timestamp.
        val restored = ChatElementFactory.create(stored as StorableChatElement) as ResponseElement
        assertEquals(listOf("Open the app", 101L, 2, 5L), listOf(restored.text, restored.statement.articleId, restored.status, restored.timestamp))
        // Delegates everything to stored but returns truncated JSON as its key; restoring it gives
        // a StatusChatElement with status -2.
        val broken = object : StorableChatElement by stored {
            override fun getStorageKey() = "{\"statement\":".toByteArray()
        }
        assertEquals(-2, (ChatElementFactory.create(broken) as StatusChatElement).status)
        val storage = ElementStorage()
        // With nothing stored, get returns the default given, and matchesAny still matches "voice"
        // or "text" for the same key.
        assertEquals("text", storage.get("mode", "text"))
        assertTrue(storage.matchesAny("mode", "voice", "text"))
    }
}
