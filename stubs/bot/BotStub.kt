// Stands in for the bot backend that the chat SDK's BotApi calls at BotConfig.host: a small HTTP
// server on loopback that keeps visitor tokens, conversations, feedback and reports in memory and
// answers from the knowledge base it is seeded with (bot-data.json), autocompletes from its titles
// and serves the channels' icons. Run standalone with `main` (port as argument, default 8090), or
// start it in-process with BotStub.start().
package stubs.bot

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

class BotStub private constructor(private val knowledgeBase: KnowledgeBase, port: Int) {

    class Conversation(val id: String, val visitor: String, val textOnly: Boolean, val supportEntities: List<String>) {
        val entities = ConcurrentHashMap<String, String>()
        var lastArticle: Article? = null
        var lastStatement: String? = null
    }

    private class Reply(val status: Int, val body: Any? = null)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val visitors = ConcurrentHashMap.newKeySet<String>()

    val conversations = ConcurrentHashMap<String, Conversation>()
    val feedback = CopyOnWriteArrayList<Map<String, String>>()
    val reports = CopyOnWriteArrayList<Map<String, String>>()
    val timedFeedbackAsked = CopyOnWriteArrayList<String>()

    val account: String get() = knowledgeBase.account
    val host: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> respond(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.split("/").filter { it.isNotEmpty() }
            if (path.firstOrNull() != "~${knowledgeBase.account}") Reply(404, error("Unknown account"))
            else route(exchange.requestMethod, path.drop(1), query(exchange.requestURI.rawQuery), visitor(exchange))
        } catch (exception: Exception) {
            Reply(500, error(exception.toString()))
        }
        val bytes = reply.body as? ByteArray ?: reply.body?.let { gson.toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "image/png" else "application/json")
        exchange.sendResponseHeaders(if (bytes == null && reply.status == 200) 204 else reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun route(method: String, path: List<String>, params: Map<String, String>, visitor: String?): Reply {
        val get = method == "GET"
        return when {
            get && path == listOf("visitors", "token") -> Reply(200, mapOf("visitorToken" to token(params["token"])))
            get && path == listOf("configuration") -> Reply(200, configuration())
            get && path == listOf("autocomplete") -> Reply(200, autocomplete(params["query"].orEmpty(), params["max"]?.toInt() ?: 3))
            get && path.size == 2 && path[0] == "icons" -> icon(path[1].removeSuffix(".png"))
            !get && path == listOf("conversations") -> createConversation(params, visitor)
            !get && path == listOf("reports") -> withArticle(params.getValue("articleId")) {
                reports.add(params)
                Reply(200)
            }
            path.size >= 2 && path[0] == "articles" -> withArticle(path[1]) { article ->
                when {
                    get && path.size == 2 -> Reply(200, mapOf("articleId" to article.id, "title" to article.title, "body" to article.body))
                    get && path.getOrNull(2) == "channels" -> Reply(200, channels(article, params["positive"] == "true"))
                    !get && path.getOrNull(2) == "feedback" -> {
                        feedback.add(params + ("articleId" to article.id.toString()))
                        Reply(200, true)
                    }
                    else -> Reply(404, error("Not found"))
                }
            }
            !get && path.size == 3 && path[0] == "conversations" -> {
                val conversation = conversations[path[1]] ?: return Reply(404, error("Conversation_not_found"))
                when (path[2]) {
                    "statements" -> Reply(200, answer(conversation, params) + ("timestamp" to System.currentTimeMillis()))
                    "feedback" -> Reply(200, recordFeedback(conversation, params))
                    "timed-feedback" -> Reply(200, timedFeedback(conversation))
                    else -> Reply(404, error("Not found"))
                }
            }
            else -> Reply(404, error("Not found"))
        }
    }

    /**
     * The given visitor token when this server issued it, else a new one.
     */
    private fun token(given: String?): String =
        given?.takeIf { it in visitors } ?: "v-${UUID.randomUUID()}".also { visitors.add(it) }

    private fun createConversation(params: Map<String, String>, visitor: String?): Reply {
        if (visitor == null || visitor !in visitors) return Reply(403, error("Unknown visitor"))
        val conversation = Conversation("c-${UUID.randomUUID()}", visitor, params["textOnly"] == "true",
            params["supportEntities"]?.split(",")?.filter { it.isNotBlank() } ?: emptyList())
        params["entities"]?.split(",")?.map { it.split(":", limit = 2) }?.filter { it.size == 2 }
            ?.forEach { (name, value) -> conversation.entities[name] = value }
        conversations[conversation.id] = conversation
        return Reply(200, mapOf("id" to conversation.id))
    }

    /**
     * Answers a statement: a "NEW_MESSAGE:<id>" postback or an articleId asks for that article, a
     * "FEEDBACK:<id>:<type>" postback gives feedback, any other statement gets the best matching
     * article. An article needing entities the conversation lacks asks for them first.
     */
    private fun answer(conversation: Conversation, params: Map<String, String>): Map<String, Any?> {
        params["entities"]?.let { json ->
            gson.fromJson<List<Map<String, String?>>>(json, object : TypeToken<List<Map<String, String?>>>() {}.type)
                .forEach { entity -> entity["value"]?.let { conversation.entities[entity.getValue("name")!!] = it } }
        }
        val statement = params["statement"]
        val postback = params["postback"] ?: ""
        if (postback.startsWith("FEEDBACK:")) {
            val (_, articleId, type) = postback.split(":")
            recordFeedback(conversation, mapOf("articleId" to articleId, "type" to type))
            return mapOf("text" to "Thank you for your feedback.", "statement" to statement)
        }
        val article = when {
            postback.startsWith("NEW_MESSAGE:") -> knowledgeBase.article(postback.substringAfter(":").toLong())
            params["articleId"] != null -> knowledgeBase.article(params.getValue("articleId").toLong())
            else -> statement?.let { knowledgeBase.bestMatch(it) }
        } ?: return mapOf("text" to knowledgeBase.noAnswer, "statement" to statement)

        val missing = article.entities.filter { !conversation.entities.containsKey(it) }
        if (missing.isNotEmpty())
            return mapOf("statement" to statement, "articleId" to article.id, "missingEntities" to missing.map { mapOf("name" to it) })

        conversation.lastArticle = article
        conversation.lastStatement = statement ?: article.title
        val text = article.entities.fold(article.body) { body, name -> body.replace("{$name}", conversation.entities.getValue(name)) }
        return mapOf("text" to text, "statement" to statement, "articleId" to article.id,
            "articleMeta" to mapOf("visibility" to article.visibility),
            "persistentOptions" to if (conversation.textOnly) null else options(article.related))
    }

    private fun options(articleIds: List<Long>) =
        articleIds.mapNotNull { knowledgeBase.article(it) }.map { mapOf("text" to it.title, "postback" to "NEW_MESSAGE:${it.id}") }

    private fun recordFeedback(conversation: Conversation, params: Map<String, String>): Map<String, String> {
        val id = "f-${feedback.size + 1}"
        feedback.add(params + mapOf("conversationId" to conversation.id, "id" to id))
        return mapOf("id" to id)
    }

    /**
     * Asks for feedback on the conversation's last answer; nothing when there is none.
     */
    private fun timedFeedback(conversation: Conversation): Map<String, Any?>? {
        val article = conversation.lastArticle ?: return null
        timedFeedbackAsked.add(conversation.id)
        return mapOf("text" to knowledgeBase.timedFeedback.replace("{statement}", conversation.lastStatement ?: ""),
            "articleId" to article.id,
            "persistentOptions" to listOf("Yes" to "positive", "No" to "negative")
                .map { (text, type) -> mapOf("text" to text, "postback" to "FEEDBACK:${article.id}:$type") })
    }

    private fun channels(article: Article, positive: Boolean) = mapOf("articleId" to article.id,
        "channels" to article.channels.filter { it["feedback"] == "any" || (it["feedback"] == "positive") == positive }
            .map { it - "feedback" + ("icon" to "$host/~${knowledgeBase.account}/icons/${it["icon"]}.png") })

    /**
     * The articles whose titles complete [query], at most [max]: each title's words joined by
     * "|", the ones a typed word starts starred.
     */
    private fun autocomplete(query: String, max: Int) = mapOf("query" to query,
        "answers" to knowledgeBase.autocomplete(query).take(max).map { (article, words) -> mapOf("words" to words, "articleId" to article.id.toString()) })

    /**
     * A channel's icon: a square in a colour of its own.
     */
    private fun icon(name: String): Reply {
        if (knowledgeBase.articles.none { article -> article.channels.any { it["icon"] == name } }) return Reply(404, error("No icon $name"))
        val image = BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run {
            color = Color(name.hashCode() and 0xFFFFFF)
            fillRect(0, 0, 24, 24)
            dispose()
        }
        return Reply(200, ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    private fun configuration(): JsonObject = knowledgeBase.configuration.deepCopy().apply {
        val faqs = remove("faqs").asJsonArray.map { it.asLong }
        add("FAQs", gson.toJsonTree(mapOf("text" to remove("faqsTitle").asString, "persistentOptions" to options(faqs))))
    }

    private fun withArticle(id: String, reply: (Article) -> Reply): Reply =
        knowledgeBase.article(id.toLong())?.let(reply) ?: Reply(404, error("Article $id not found"))

    private fun error(message: String) = mapOf("error" to message)

    private fun query(raw: String?): Map<String, String> = raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
        val (key, value) = (it.split("=", limit = 2) + "").take(2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    } ?: emptyMap()

    /**
     * The visitor token of the request's cookie (bc.visitor_token).
     */
    private fun visitor(exchange: HttpExchange): String? = exchange.requestHeaders.getFirst("Cookie")
        ?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("bc.visitor_token=") }?.substringAfter("=")

    companion object {
        fun start(port: Int = 0, data: File = File("stubs/bot/bot-data.json")) = BotStub(KnowledgeBase.load(data), port)
    }
}

fun main(args: Array<String>) {
    val stub = BotStub.start(args.getOrNull(0)?.toInt() ?: 8090)
    println("Bot stub for account ${stub.account} at ${stub.host}")
}
