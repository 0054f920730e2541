package com.welrolix.nanoengine.model.conversation.statement

/**
 * A statement that sends a postback value (such as "NEW_MESSAGE:<article id>") instead of text;
 * [kind] tells what it answers ("feedback" for a feedback choice).
 */
class PostbackStatement(var kind: String? = null) : StatementRequest() {

    fun postback(postback: String) = appendQuery("postback", postback)
}
