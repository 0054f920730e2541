package com.welrolix.nanoengine.conversation.session

object ConversationInfoUtils {

    /**
     * True when the conversation is configured ("textOnly") to take plain text answers only.
     */
    fun isTextOnly(info: ConfigurationStore): Boolean = info.getConfiguration("textOnly") as? Boolean ?: false
}
