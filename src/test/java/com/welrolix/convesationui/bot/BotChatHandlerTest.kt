/*
 * Robolectric tests drive BotChatHandler through ChatSession against the bot stub. The stub acts
 * as a backend on a free port, and ChatSession records every event the handler passes on, in
 * order. Each test first triggers handler calls, then polls with await(), which runs the main
 * looper until a value appears or the time runs out. The tests cover the chat lifecycle, answers
 * to statements, entity placeholders filled by a provider, values from the configuration, articles
 * and reports, feedback, and error reasons. Each test gets its own session and stub, and tearDown
 * stops both.
 */
package com.welrolix.convesationui.bot

import chat.events.model.AccountEvent
import chat.events.model.StatementStatusEvent
import com.welrolix.nanoengine.MissingEntities
import com.welrolix.nanoengine.MissingEntity
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.nanoengine.data.Article
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.data.FeedbackResponse
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.DataResult
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.engine.data.FormSubmission

@RunWith(RobolectricTestRunner::class)
class BotChatHandlerTest {

    /**
     * A new session per test instance means a new stub and handler per test.
     */
    private val chat = ChatSession()

    /**
     * destruct() runs before stub.stop(), so the handler is shut down before its backend goes
     * away.
     */
    @After
    fun tearDown() = chat.stop()

    /**
     * Counting messages before posting makes ask() return the answer to this question only, never
     * an earlier message. It fails after await's default 5 seconds.
     */
    private fun ask(question: String): StatementResponse {
        val before = chat.messages.size
        chat.handler.post(BotStatement(question))
        return chat.await { chat.messages.drop(before).firstOrNull() }
    }

    /**
     * The listener keeps the last data or error it was given, so await can poll those fields.
     */
    private fun <T> dataResponse(clazz: Class<T>) = object : OnDataResponse<T> {
        var data: T? = null
        var error: NRError? = null
        override val type = clazz
        override fun onResponse(response: NetworkResponse<T>) { data = response.data }
        override fun onError(error: NRError) { this.error = error }
    }

    @Test
    fun startPauseResumeAndEndChat() {
        chat.start()

        // Starting emits two state events and then "account", exactly in this order and nothing
        // else.
        assertEquals(listOf("state:created", "state:started", "account"), chat.names)
        assertEquals(chat.account, (chat.events[2].second as AccountEvent).account)
        // The stub keys conversations by the account's conversation id; the visitor must be the
        // account's userId.
        val conversation = chat.stub.conversations.getValue(chat.account.info().id)
        assertEquals(chat.account.userId, conversation.visitor)
        assertTrue(chat.handler.isActive())

        // Paused and resumed FormSubmission states, passed in directly, switch isActive().
        chat.handler.handleEvent("state", FormSubmission("paused"))
        assertFalse(chat.handler.isActive())
        chat.handler.handleEvent("state", FormSubmission("resumed"))
        assertTrue(chat.handler.isActive())

        chat.handler.endChat()
        // endChat() must emit "state:ended" as the last event and leave the handler inactive.
        assertEquals("state:ended", chat.names.last())
        assertFalse(chat.handler.isActive())
    }

    @Test
    fun postedStatementIsAnsweredByTheBestMatchingArticle() {
        chat.start()

        val statement = BotStatement("How can I pay for my parking?")
        chat.handler.post(statement)
        val answer = chat.await { chat.messages.firstOrNull() }

        val status = chat.events.first { it.first == "statement_status" }.second as StatementStatusEvent
        assertEquals(2, status.status)
        assertTrue(statement.timestamp > 0)
        // Posting stamps the statement with a positive timestamp, and that timestamp as a string
        // is the status event's id.
        assertEquals(statement.timestamp.toString(), status.id)
        assertTrue(chat.names.indexOf("statement_status") < chat.names.indexOf("message"))
        assertEquals(101L, answer.articleId)
        assertTrue(answer.text.startsWith("Open the app, enter the zone number"))
        assertEquals(listOf("How do I add a vehicle?", "How does autopay work?"), answer.persistentOptions!!.map { it.text })
        // The handler records the article and statement it last answered with.
        assertEquals(101L, chat.handler.tracedArticleId)
        assertEquals("How can I pay for my parking?", chat.handler.tracedStatement)
        // With no entities provider set, a placeholder answer still arrives.
        assertEquals("This account is registered to {{getFullName()}}.", ask("Who is the account holder?").text)
    }

    @Test
    fun placeholderAndMissingEntitiesAreAnsweredByTheEntitiesProvider() {
        val asked = mutableListOf<String>()
        chat.handler.setEntitiesProvider(object : EntitiesProvider {
            // One provider answers two kinds of requests: a list of missing entities and a
            // personal-info request. Both append what was asked to asked, in call order.
            override fun provide(missingEntities: MissingEntities, completion: Completion<ArrayList<MissingEntity>>) {
                asked += missingEntities.map { it.name }
                // Every missing entity is given the same value and the list is completed at once.
                completion.onComplete(ArrayList(missingEntities.onEach { it.value = "AB12 CDE" }))
            }

            override fun provide(request: PersonalInfoRequest, callback: PersonalInfoRequest.Callback) {
                asked += request.id!!
                request.userInfo = mapOf("ButtonText" to "Edit details")
                callback.onInfoReady("Ann Smith", null)
            }
        })
        chat.start()

        val holder = ask("Who is the account holder?")
        assertEquals("This account is registered to Ann Smith.", holder.text)
        assertEquals("Edit details", holder.actions.single().text)

        val zone = ask("Which zone is my car parked in?")
        assertEquals("The last session of vehicle AB12 CDE was in zone 4021, Station Road.", zone.text)
        // Full name is asked first, then the vehicle registration, matching the order of the two
        // questions.
        assertEquals(listOf("getFullName", "vehicleRegistration"), asked)
    }

    @Test
    fun welcomeArticleAndFaqsComeFromTheConfiguration() {
        // The configuration is read from the stub's backend and set before starting, so the FAQs
        // and welcome article come from it.
        chat.handler.configurationProvider = chat.configuration()
        chat.start()

        assertEquals(listOf("How do I pay for parking?", "How do I add a vehicle?", "How does autopay work?"),
            chat.handler.getFAQs()!!.persistentOptions!!.map { it.text })

        val welcome = mutableListOf<StatementResponse>()
        val callback = object : OnStatementResponse {
            override fun onResponse(response: StatementResponse) { welcome += response }
            override fun onError(error: NRError) {}
        }
        chat.handler.getWelcomeArticle(callback)
        assertEquals(100L, chat.await { welcome.firstOrNull() }.articleId)

        // Setting the welcome message to "104" makes the next welcome response article 104's text.
        // That response is the second one received.
        chat.account.setWelcomeMessage("104")
        chat.handler.getWelcomeArticle(callback)
        assertEquals("You can call us any day from 8 to 20, or write to us from the Help page.", chat.await { welcome.getOrNull(1) }.text)
    }

    @Test
    fun articleChannelsAndReport() {
        chat.start()
        var article: DataResult<Article>? = null
        var channels: DataResult<ArticleChannels>? = null

        chat.handler.getArticle(102, object : Completion<DataResult<Article>> {
            override fun onComplete(result: DataResult<Article>) { article = result }
        })
        chat.handler.getArticleChannels(101, false, object : Completion<DataResult<ArticleChannels>> {
            override fun onComplete(result: DataResult<ArticleChannels>) { channels = result }
        })
        // All three requests are issued before any result is awaited. The report's fields reach
        // the stub as strings, so 101 arrives as "101".
        chat.handler.report("channeled", 101, "phone", "How do I pay?")

        assertEquals("How do I add a vehicle?", chat.await { article }.data!!.title)
        assertEquals(listOf("Call support"), chat.await { channels }.data!!.channels.map { it.buttonText })
        val report = chat.await { chat.stub.reports.firstOrNull() }
        assertEquals(mapOf("type" to "channeled", "articleId" to "101", "apiName" to "phone", "statement" to "How do I pay?"), report)
    }

    @Test
    fun instantFeedbackIsOfferedPostedAndRemembered() {
        chat.start()
        val answer = ask("How do I add a vehicle?")
        // A fresh answer offers feedback and has no feedback state yet.
        assertTrue(answer.feedbackEnabled)
        assertNull(answer.feedbackMeta!!.feedbackState)

        val posted = dataResponse(FeedbackResponse::class.java)
        // This postFeedback overload sends type, reason and the user's text, which the stub
        // records. The stub's reply id is "f-1".
        chat.handler.botChat.postFeedback(posted, 102, "negative", "How do I add a vehicle?", "unclear", "Where is Vehicles?")
        assertEquals("f-1", chat.await { posted.data }.id)
        assertEquals(mapOf("type" to "negative", "reason" to "unclear", "userText" to "Where is Vehicles?"),
            chat.stub.feedback.single().filterKeys { it in setOf("type", "reason", "userText") })

        chat.handler.registerFeedback(102, "negative")
        // After registerFeedback, the next answer for article 102 carries "negative" as its
        // feedback state.
        assertEquals("negative", ask("How do I add a vehicle?").feedbackMeta!!.feedbackState)
    }

    @Test
    fun timedFeedbackIsAskedAfterItsTimeout() {
        chat.handler.configurationProvider = chat.configuration()
        chat.start()

        val answer = ask("How do I contact support?")
        // With the configuration set, this answer does not offer instant feedback. Instead a timed
        // feedback message follows as the second message, within the 4000 ms await.
        assertFalse(answer.feedbackEnabled)

        val feedback = chat.await(4000) { chat.messages.getOrNull(1) }
        assertEquals("feedbackResponse", feedback.responseType)
        assertEquals("Did the answer to \"How do I contact support?\" help you?", feedback.text)
        // The two postbacks name article 104 and the positive or negative choice.
        assertEquals(listOf("FEEDBACK:104:positive", "FEEDBACK:104:negative"), feedback.persistentOptions!!.map { it.postback })
    }

    @Test
    fun timedFeedbackDisabledIsNotAsked() {
        // Turning timed feedback off in the configuration before start means no timed feedback
        // message is sent.
        chat.handler.configurationProvider = chat.configuration().apply { feedbackConfig!!.isTimedFeedbackEnabled = false }
        chat.start()

        ask("How do I contact support?")
        // Idling for 2 seconds gives any timed question time to show up before the checks.
        chat.idleFor(2000)

        assertEquals(1, chat.messages.size)
        assertTrue(chat.stub.timedFeedbackAsked.isEmpty())
    }

    @Test
    fun statementWithoutConversationFails() {
        chat.handler.post(BotStatement("How do I pay for parking?"))

        // Without start there is no conversation: status -1 and a statement_error arrive without
        // waiting.
        assertEquals(-1, (chat.events.first { it.first == "statement_status" }.second as StatementStatusEvent).status)
        assertEquals("statement_error", chat.errors.first().errorCode)
        // Creating the conversation then fails on its own with the stub's forbidden_error reason.
        val creation = chat.await { chat.errors.getOrNull(1) }
        assertEquals("conversation_creation_error", creation.errorCode)
        assertEquals("forbidden_error", creation.reason)

        chat.start()
        // An id the stub does not know makes the next statement fail with Conversation_not_found.
        chat.account.info().id = "c-expired"
        chat.handler.post(BotStatement("How do I pay for parking?"))
        val expired = chat.await { chat.errors.getOrNull(2) }
        assertEquals("statement_error", expired.errorCode)
        assertEquals("Conversation_not_found", expired.reason)
        // The handler then switches the account to a new conversation id, which the stub holds.
        assertTrue(chat.stub.conversations.containsKey(chat.await { chat.account.info().id.takeIf { it != "c-expired" } }))
    }

    @Test
    fun unknownArticleAndServerErrorAreReported() {
        chat.start()
        var article: DataResult<Article>? = null
        chat.handler.getArticle(999, object : Completion<DataResult<Article>> {
            override fun onComplete(result: DataResult<Article>) { article = result }
        })
        val notFound = chat.await { article }.error!!
        assertEquals("article_error", notFound.errorCode)
        assertEquals("not_found_error", notFound.reason)
        // An unknown article id is reported as article_error with not_found_error and the id in
        // the description.
        assertEquals("Article 999 not found", notFound.description)

        val feedback = dataResponse(Boolean::class.javaObjectType)
        chat.handler.botChat.postFeedback("latest", "positive", null, feedback)
        val serverError = chat.await { feedback.error }
        assertEquals("server_error", serverError.errorCode)
        // The stub's reply to this feedback post turns into a server_error whose description names
        // NumberFormatException.
        assertTrue(serverError.description!!.contains("NumberFormatException"))
    }

    @Test
    fun unreachableBackendFailsConversationCreation() {
        // Nothing answers on port 1 of the loopback address, so starting fails with
        // connection_not_available_error and the handler stays inactive.
        chat.account.host = "http://127.0.0.1:1"

        chat.handler.startChat()

        val error = chat.await { chat.errors.firstOrNull() }
        assertEquals("conversation_creation_error", error.errorCode)
        assertEquals("connection_not_available_error", error.reason)
        assertFalse(chat.handler.isActive())
    }
}
