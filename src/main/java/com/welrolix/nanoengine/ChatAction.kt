package com.welrolix.nanoengine

/**
 * An action the app takes for a bot answer, named by [id], with the text of its button.
 */
class ChatAction(val id: String) {
    var text: String = ""
    var userInfo: Map<String, Any>? = null
}
