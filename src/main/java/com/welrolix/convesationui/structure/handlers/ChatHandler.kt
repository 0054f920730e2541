/*
 * Describes a chat session controller: scope and state queries, string lookup, posting messages,
 * language changes, file uploads and the start and end of a chat. Every action method does nothing
 * by default, so an implementation overrides only what it supports.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.convesationui.structure.CustomStringProvider
import com.welrolix.nanoengine.AccountInfo
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.ChatScope
import com.welrolix.sdkcore.utils.EventListener
import integration.core.chat.model.language.LanguageChangeRequest
import integration.core.chat.model.language.LanguageChangeResponse
import sdk.engine.data.UploadInfo
import integration.core.files.UploadResult

interface ChatHandler: EventListener, CustomStringProvider {

    val scope: ChatScope
    fun isActive(): Boolean

    fun isLiveChat(): Boolean

    fun isEnabled(featureName: String): Boolean


    override fun provide(source: Any): Any? = source

    /**
     * By default an id resolves to itself, so text that is never looked up is shown as the id.
     */
    fun provide(id: String): String = id

    /**
     * Formats the resolved string with the arguments. With the default lookup, provide("%s left",
     * "Bot") gives "Bot left".
     */
    override fun provide(id: String, vararg formatArgs: String): String =
        String.format(provide(id), *formatArgs)

    fun setListener(listener: EventListener?){}
    fun post(message: BotStatement) {}

    fun endChat(forceClose: Boolean = false) {}

    fun changeLanguage(languageChangeRequest: LanguageChangeRequest, callback: ((LanguageChangeResponse)-> Unit)? = null) {}

    fun uploadFile(uploadInfo: UploadInfo, uploadCompletion: ((UploadResult) -> Unit)? = null) {}

    fun startChat(accountInfo: AccountInfo? = null) {}

    fun destruct(){}
}
