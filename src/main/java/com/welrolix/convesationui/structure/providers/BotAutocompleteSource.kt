/*
 * Fetches autocomplete suggestions for a phrase through the shared DataManager and turns each
 * returned answer into a styled Spannable. produce builds a request from the bot account, the
 * phrase and maxResults, and each callback path calls onReady once. Parsed results are reported
 * when data arrives, an empty list with an EmptyResponse error when data is null, and an empty
 * list with the network error on failure. The companion ResultFormatter splits an answer into
 * pipe-separated entries, each comma-separated, and bolds starred words the query does not
 * contain.
 */
package com.welrolix.convesationui.structure.providers

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.StyleSpan
import com.welrolix.nanoengine.autocomplete.AutocompleteResponse
import com.welrolix.nanoengine.bot.BotConfig
import com.welrolix.nanoengine.bot.WelrolixAPI
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import java.lang.reflect.Type

class BotAutocompleteSource(var account: BotConfig) : AutocompleteSource{

    /**
     * Answers keep their order, one Spannable each; the original query is passed along so starred
     * words the user already typed stay normal weight.
     */
    internal fun parseResponse(response: AutocompleteResponse) : List<Spannable> = response.answers.map {
        ResultFormatter.formatResult(response.query, it.words, it.articleId)
    }

    /**
     * Read on every produce call, so a change applies from the next request on.
     */
    var maxResults : Int = 3

    override fun produce(phrase: String, onReady: (SuggestionResults) -> Unit) {
        DataManager.getInstance().fetchData(
                WelrolixAPI.ApiFactory.autocompleteRequest(account, phrase, maxResults),
                object : OnDataResponse<AutocompleteResponse> {
                    override val type: Type
                        get() = AutocompleteResponse::class.java

                    override fun onResponse(response: NetworkResponse<AutocompleteResponse>) {
                        // A null payload is still answered through onReady, with an empty list and
                        // an error, so both branches report back.
                        response.data?.let {
                            onReady(SuggestionResults(phrase, parseResponse(it)))
                        } ?: onReady(SuggestionResults(phrase, listOf(), NRError(NRError.EmptyResponse, "Autocomplete results came empty")))
                    }

                    override fun onError(error: NRError) {
                        onReady(SuggestionResults(phrase, listOf(), error))
                    }
                }
        )
    }

    companion object ResultFormatter {
        /**
         * Example with query "reset pass" and text "how,x|*reset*,*": the first entry's last part
         * has no star, so "how " is appended normal. The second has a starred last part, so
         * "reset" is stripped of stars and found in the query, giving normal weight; with query
         * "pass" it would be bold.
         */
        fun formatResult(query: String, text: String, articleId: String = "0"): Spannable {
            val builder = ArticleSpannableBuilder(articleId)
            // dropLastWhile removes only trailing empty pieces, so a leading space in the query
            // still yields an empty first word that matches nothing.
            val queryWords = query.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val words = text.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            words.forEachIndexed { index, word ->
                val wordParts = word.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // An empty entry, such as one between two adjacent pipes, splits to nothing once
                // trailing blanks are dropped and is skipped.
                if (wordParts.isNotEmpty()) {
                    var wordString = wordParts[0]

                    // starred words are shown bold unless they appear in the query
                    val span = wordParts[wordParts.size - 1].let {
                        // The star test looks at the last comma part, not the word itself, so a
                        // one-part entry like "*word*" is tested on itself.
                        if (it.contains("*")) {
                            wordString = wordString.removeSurrounding("*")
                            val match = queryWords.contains(wordString)
                            StyleSpan(if (match) Typeface.NORMAL else Typeface.BOLD)
                        }
                        else
                            StyleSpan(Typeface.NORMAL)
                    }

                    if (index < words.size -1)
                        wordString += " "

                    builder.append(wordString, span, 0)
                }
            }
            return builder
        }
    }
}
