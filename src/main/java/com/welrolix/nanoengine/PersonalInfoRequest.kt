package com.welrolix.nanoengine

/**
 * Asks the app for the value of a {{method(arguments)}} placeholder in a bot answer. The app may
 * set [userInfo] (a "ButtonText" entry names the action's button).
 */
class PersonalInfoRequest(val id: String?, val arguments: Array<String>?) {

    var userInfo: Map<String, Any>? = null

    interface Callback {
        fun onInfoReady(replacement: String?, action: ChatAction?)
    }
}
