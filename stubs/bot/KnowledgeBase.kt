// Stands in for the knowledge base behind the bot backend: the articles of one account, read from
// bot-data.json, the search that picks the article answering a statement by its words, and the
// completion of typed words into article titles.
package stubs.bot

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File

class Article(
    val id: Long = 0,
    val title: String = "",
    val body: String = "",
    val keywords: String = "",
    val visibility: Int = 0,
    val related: List<Long> = emptyList(),
    val entities: List<String> = emptyList(),
    val channels: List<Map<String, String>> = emptyList()
)

class KnowledgeBase(
    val account: String = "",
    val articles: List<Article> = emptyList(),
    val noAnswer: String = "",
    val timedFeedback: String = "",
    val configuration: JsonObject = JsonObject()
) {

    fun article(id: Long): Article? = articles.firstOrNull { it.id == id }

    /**
     * The article sharing the most words with [statement]: a word of its title counts 2, one of
     * its keywords 1. Null when none shares a word.
     */
    fun bestMatch(statement: String): Article? {
        val asked = words(statement)
        return articles.map { article ->
            article to asked.sumOf { word ->
                (if (word in words(article.title)) 2 else 0) + (if (word in words(article.keywords)) 1 else 0)
            }
        }.filter { it.second > 0 }.maxByOrNull { it.second }?.first
    }

    /**
     * The articles with a title word starting with each word of [query], and their title words
     * joined by "|", each word a typed one starts starred (*word*).
     */
    fun autocomplete(query: String): List<Pair<Article, String>> {
        val typed = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (typed.isEmpty()) return emptyList()
        return articles.mapNotNull { article ->
            val titleWords = article.title.split(" ")
            val started = titleWords.map { word -> typed.any { word.lowercase().startsWith(it) } }
            article.takeIf { typed.all { typedWord -> titleWords.any { it.lowercase().startsWith(typedWord) } } }
                ?.to(titleWords.indices.joinToString("|") { if (started[it]) "*${titleWords[it]}*" else titleWords[it] })
        }
    }

    companion object {
        private val stopWords = setOf("the", "and", "how", "what", "can", "you", "for", "does", "with", "are",
            "your", "this", "that", "who", "which", "where", "why", "when", "was", "have", "will")

        fun words(text: String): Set<String> =
            text.lowercase().split(Regex("[^a-z0-9]+")).filter { it.length > 2 && it !in stopWords }.toSet()

        fun load(file: File): KnowledgeBase = Gson().fromJson(file.readText(), KnowledgeBase::class.java)
    }
}
