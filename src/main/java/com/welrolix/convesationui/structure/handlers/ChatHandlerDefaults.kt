/*
 * Default ChatHandler behaviour: language changes and uploads do nothing and never invoke their
 * callbacks, and text lookup returns the id unchanged.
 */
package com.welrolix.convesationui.structure.handlers

import integration.core.chat.model.language.LanguageChangeRequest
import sdk.engine.data.UploadInfo

object ChatHandlerDefaults {

    @JvmStatic
    fun changeLanguage(
        handler: ChatHandler,
        languageChangeRequest: LanguageChangeRequest,
        callback: ((Any?) -> Unit)?
    ) {
    }

    @JvmStatic
    fun uploadFile(handler: ChatHandler, uploadInfo: UploadInfo, callback: ((Any?) -> Unit)?) {}

    @JvmStatic
    fun provide(handler: ChatHandler, id: String, vararg formatArgs: String): String {
        // Format arguments are ignored, so provide(h, "greeting", "x") returns "greeting".
        return provide(handler, id)
    }

    @JvmStatic
    fun provide(handler: ChatHandler, id: String): String {
        return id
    }
}
