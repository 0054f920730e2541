package com.welrolix.nanoengine.autocomplete

/**
 * The bot's suggestions for a typed [query]: each answer is an article's words, "|" between them
 * and a matched word starred (*word*).
 */
class AutocompleteResponse(val query: String = "", val answers: List<Answer> = emptyList()) {

    class Answer(val words: String = "", val articleId: String = "0")
}
