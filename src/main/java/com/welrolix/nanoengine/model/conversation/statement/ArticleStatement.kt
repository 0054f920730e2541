package com.welrolix.nanoengine.model.conversation.statement

/**
 * A statement that asks for one article by its id.
 */
class ArticleStatement(val articleId: Long, text: String = "") : StatementRequest() {

    init {
        this.text = text
        appendQuery("articleId", articleId.toString())
    }
}
