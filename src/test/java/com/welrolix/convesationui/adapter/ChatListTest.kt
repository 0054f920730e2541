/*
 * Tests the chat list as real adapters render it inside a RecyclerView attached to a bare
 * activity. DatestampChatAdapter works with UIElementController and ChatUIProvider, and
 * QuickOptionsAdapter and ChannelAdapter are tested too. rows() forces a measure and layout at a
 * fixed size so every row is bound, then reads each row's first text. Events the controller
 * reports collect in events, and ChatSession provides live answers, options and channels from the
 * stub.
 */
package com.welrolix.convesationui.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.convesationui.R
import com.welrolix.convesationui.bot.ChatSession
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StickyElement
import com.welrolix.convesationui.structure.elements.SuggestionsElement
import com.welrolix.convesationui.structure.elements.SystemChatElement
import com.welrolix.convesationui.structure.providers.ChatUIProvider
import com.welrolix.convesationui.structure.providers.QuickOptionUIProvider
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.views.ComponentTextView
import com.welrolix.convesationui.views.OptionActionListener
import com.welrolix.convesationui.views.chatelement.BubbleContentAdapter
import com.welrolix.nanoengine.channel.ChannelOption
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.model.configuration.TextStyle
import com.welrolix.nanoengine.model.conversation.statement.StatementOption
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.DataResult
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.EventListener
import engine.events.user.UserActionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The chat list as a chat screen shows it: a RecyclerView with the SDK's adapters, a
 * UIElementController and the listener it hands in.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own activity, list and
     * event log.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    private val events = mutableListOf<Event>()
    private val provider = ChatUIProvider(activity)
    /**
     * Records every event whatever its name, in the order reported.
     */
    private val controller = UIElementController(provider, object : EventListener {
        override fun handleEvent(name: String, event: Event) { events += event }
    })

    /**
     * Attaching the list as content gives its rows a window to lay out in.
     */
    init {
        activity.setContentView(list)
    }

    /**
     * A time at 10:minute on the given March 2024 day, in the default zone. The millisecond field
     * keeps the clock's current value, and the tests depend only on days and order.
     */
    private fun at(day: Int, minute: Int = 0) = Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, 10, minute, 0) }.timeInMillis

    private fun statement(text: String, time: Long) = BotStatement(text).apply { timestamp = time }

    private fun out(text: String, time: Long) = OutgoingChatElement(statement(text, time))

    private fun answer(text: String, time: Long) = ResponseElement(StatementResponse(text).apply { timestamp = time })

    /**
     * A system element marked StickyElement; the rows below show it staying last as newer elements
     * arrive.
     */
    private class Typing(time: Long) : SystemChatElement(BotStatement("Agent is typing").apply { timestamp = time }), StickyElement

    /**
     * Collects TextView texts depth first, so the first entry is a row's topmost text.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Lays the list out and gives the first text of each row. */
    private fun rows(): List<String> {
        // 20000 px tall so every row is laid out and none is recycled off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it).texts().first() }
    }

    @Test
    fun dayHeadersHistoryPagesStickyElementsAndRemoval() {
        val adapter = DatestampChatAdapter(controller)
        list.adapter = adapter

        adapter.addNewerItems(listOf(out("How do I pay?", at(2)), answer("Open the app", at(2, 1))))
        rows()
        // Two older messages plus one new header for 1 March make 3 added rows.
        assertEquals(3, adapter.addOlderItems(listOf(out("Hi", at(1)), answer("Hello", at(1, 1)))))
        rows()
        adapter.addNewerItems(listOf(out("Thanks", at(2, 5)), out("Bye", at(3))))
        rows()
        adapter.addElement(Typing(at(3, 1)))
        adapter.addElement(out("See you", at(3, 2)))
        rows()
        val back = out("Back again", at(4))
        adapter.addElement(back)

        val friday = "Friday, 1 March 2024"
        val days = listOf(friday, "Saturday, 2 March 2024", "Sunday, 3 March 2024", "Monday, 4 March 2024")
        // Headers sit at rows 0, 3, 7 and 10, one per day change; the typing row stays last even
        // after "See you" and "Back again" are added.
        assertEquals(listOf(days[0], "Hi", "Hello", days[1], "How do I pay?", "Open the app", "Thanks", days[2], "Bye", "See you",
            days[3], "Back again", "Agent is typing"), rows())
        // Row 9, "See you", falls under the Sunday header at row 7.
        assertEquals(7, adapter.getHeaderPositionForItem(9))
        assertEquals(R.layout.datestamp_header, adapter.getHeaderLayoutId(7))

        // Removal is keyed by the timestamp string and returns the element removed. Monday's
        // header goes with it, since that day has no rows left.
        assertSame(back, adapter.removeElement(back.timestamp.toString()))
        assertEquals(listOf(days[2], "Bye", "See you", "Agent is typing"), rows().takeLast(4))
    }

    @Test
    fun quickAndPersistentOptionsOfAnAnswerReportTheChoice() {
        // A live answer from the stubbed bot, with persistent options.
        val chat = ChatSession()
        chat.start()
        val question = BotStatement("How do I pay for parking?")
        chat.handler.post(question)
        val response = chat.await { chat.messages.firstOrNull() }
        chat.stop()
        val adapter = DatestampChatAdapter(controller)
        list.adapter = adapter

        adapter.addElement(OutgoingChatElement(question))
        adapter.addElement(ResponseElement(response))
        // Builds the quick options row from the answer's persistent options.
        adapter.addElement(SuggestionsElement(response.persistentOptions!!.toTypedArray(), response))
        // The live answer keeps its time: one header, today's, above the question, its answer and options.
        val rows = rows()
        // The live answer's timestamp is now, so a single header, today's date from the
        // controller's formatter, heads the four rows: header, question, answer bubble, options
        // list.
        assertEquals(listOf(controller.datestampFormatFactory.formatDate(System.currentTimeMillis()), question.text), rows.take(2))
        assertEquals(4, rows.size)

        val titles = listOf("How do I add a vehicle?", "How does autopay work?")
        // Row 2 is the answer bubble itself, with the persistent options inside it.
        val bubble = list.getChildAt(2) as BubbleContentAdapter
        assertEquals(titles, bubble.optionsView.texts())
        bubble.optionsView.getChildAt(1).findViewById<View>(R.id.persistent_option_button).performClick()
        val options = list.getChildAt(3) as RecyclerView
        val chosen = mutableListOf<StatementOption>()
        val selection = object : OptionActionListener {
            override fun onSelected(option: StatementOption, position: Int) { chosen += option }
        }
        (options.adapter as QuickOptionsAdapter).addOptionSelectedListener(selection)
        assertEquals(titles, options.texts())
        options.getChildAt(0).findViewById<View>(R.id.option_button).performClick()

        val actions = events.map { it as UserActionEvent }
        assertEquals(listOf("persistent_option_selection", "quick_option_selection"), actions.map { it.action })
        // The events are reported in click order: the persistent choice, then the quick one, each
        // carrying the option chosen.
        assertEquals(listOf(titles[1], titles[0]), actions.map { (it.data as StatementOption).text })
        // The quick option event carries the answer that offered it.
        assertSame(response, actions[1].statement)
        assertEquals(listOf(titles[0]), chosen.map { it.text })
    }

    @Test
    fun channelsShowTheirIconsAndReportTheChoice() {
        val chat = ChatSession()
        chat.start()
        var channels: List<ChannelOption>? = null
        // Channels for article 104 arrive asynchronously through the completion.
        chat.handler.getArticleChannels(104, false, object : Completion<DataResult<ArticleChannels>> {
            override fun onComplete(result: DataResult<ArticleChannels>) { channels = result.data!!.channels }
        })
        val chosen = mutableListOf<ChannelOption>()
        val adapter = ChannelAdapter(listener = object : ChannelListener {
            override fun onChannelSelected(channel: ChannelOption) { chosen += channel }
        })
        list.adapter = adapter
        // Adds one channel of type 3 whose icon URL is on the stub host.
        adapter.setChannels(chat.await { channels } + ChannelOption("Chat with us", 3, "${chat.stub.host}/~zaltevel/icons/none.png"))
        rows()

        val icons = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.option_button) }
        assertEquals(listOf("Call support", "Chat with us"), icons.map { it.text.toString() })
        // Icons load asynchronously, so this waits until both rows have a left drawable before
        // stopping the session.
        chat.await { icons.takeIf { views -> views.all { it.compoundDrawables[0] != null } } }
        chat.stop()
        assertTrue(icons[0].compoundDrawables[0] is BitmapDrawable)
        val chatIcon = QuickOptionUIProvider().overrideFactory.generateDefaultChannelImage(activity, 3)!!
        // The second icon has the width of the default image for channel type 3.
        assertEquals(chatIcon.intrinsicWidth, icons[1].compoundDrawables[0].intrinsicWidth)
        list.getChildAt(1).performClick()
        assertEquals(listOf("Chat with us"), chosen.map { it.buttonText })
    }

    @Test
    fun uiProvidersStyleTheBubblesMessagesAndBars() {
        // configure sets size 20 on every outgoing bubble, and customize sets size 30 for the
        // element "Hi" only.
        provider.chatElementsUIProvider.outgoingUIProvider.configure = { it.apply { setTextStyle(TextStyle(size = 20)) } }
        provider.chatElementsUIProvider.outgoingUIProvider.customize = { bubble, element ->
            bubble.apply { if (element?.text == "Hi") setTextStyle(TextStyle(size = 30)) }
        }
        provider.chatElementsUIProvider.quickOptionsUIProvider.configure = { it.apply { view.setBackgroundColor(Color.BLUE) } }
        val adapter = DatestampChatAdapter(controller)
        list.adapter = adapter
        adapter.addElement(out("Hi", at(1)))
        adapter.addElement(SystemChatElement(statement("Chat started", at(1, 1))))
        adapter.addElement(answer("Hello", at(1, 2)))
        adapter.addElement(SuggestionsElement(arrayOf(StatementOption().apply { text = "More" }), statement("Hello", at(1, 3))))
        rows()

        val outgoing = list.getChildAt(1).findViewById<BubbleContentAdapter>(R.id.chat_bubble)
        assertEquals(ContextCompat.getColor(activity, android.R.color.white), outgoing.textView.currentTextColor)
        assertEquals(30f, outgoing.textView.textSize)
        (list.getChildViewHolder(list.getChildAt(1)) as BaseViewHolder).bind(out("Bye", at(1, 4)))
        assertEquals(20f, outgoing.textView.textSize)
        // Row 4 is the quick options row, whose configure set the blue background.
        assertEquals(Color.BLUE, (list.getChildAt(4).background as ColorDrawable).color)
        assertEquals(View.TEXT_ALIGNMENT_GRAVITY, outgoing.textView.textAlignment)
        assertEquals("Chat started", list.getChildAt(2).findViewById<TextView>(R.id.message_textview).text.toString())
        val incoming = list.getChildAt(3) as BubbleContentAdapter
        // The incoming bubble's read-more text uses the dark text colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorTextDark), incoming.readmoreView.currentTextColor)

        // The other providers create standalone views: typing text with a left icon, a queue view
        // placed on top, and an uploads view at chat position 3.
        val typing = provider.typingUIProvider.create(activity) as ComponentTextView
        assertEquals(activity.getString(R.string.agent_typing), typing.text.toString())
        assertTrue(typing.compoundDrawables[0] != null)
        assertTrue((provider.queueCmpUIProvider.create(activity) as ComponentTextView).onTop)
        assertEquals(3, (provider.uploadsCmpUIProvider.create(activity) as ComponentTextView).chatPosition)
    }
}
