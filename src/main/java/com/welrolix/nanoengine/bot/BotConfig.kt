/*
 * Holds one bot account's settings on top of the API key in ChatAccount and derives request data
 * from them. A non-null user id becomes a Cookie header in httpHeaders, and the base URI is chosen
 * from host, domain and account. Entity lists live in a lazily built BotEntities. Equality matches
 * a config by API key and account, or a string by API key alone.
 */
package com.welrolix.nanoengine.bot

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.ChatAccount
import com.welrolix.nanoengine.conversation.session.ConfigurationStore

class BotConfig @JvmOverloads constructor(apiKey: String,
                var account: String? = null,
                @SerializedName("kb")
                var knowledgeBase: String? = null,
                var domain: String? = null,
                var contexts: Map<String, String>? = null):
        ChatAccount(apiKey) {

    private var mDebug: Boolean = false

    // A null value is ignored; a non-null one also sets the visitor cookie header
    var userId: String? = null

        set(value) {
            value?.let {
                field = it
                httpHeaders["Cookie"] = formatUserToken(it)
            }
        }

    private var referrer: String? = null

    var host: String? = null

    private var baseUri: Uri? = null

    var lastConversation: ConfigurationStore = info()
    
    val httpHeaders: MutableMap<String, String> = mutableMapOf()

    /**
     * Built on first use, so entities and initializationEntities share one instance.
     */
    internal val accountEntities: BotEntities by lazy { BotEntities() }

    /**
     * E.g. {a=1, b=2} gives "a:1,b:2"; null contexts give null.
     */
    fun getContext(): String? = contexts?.map { "${it.key}:${it.value}" }?.joinToString(",")

    var entities: Array<String>?
        get() = accountEntities.missingEntities
        set(value) { accountEntities.missingEntities = value }

    var initializationEntities : Map<String, String>?
        get() = accountEntities.initializationEntities
        set(value) { accountEntities.initializationEntities = value}

    /**
     * E.g. token "abc" gives "bc.visitor_token=abc; u=abc"; each new user id replaces the earlier
     * Cookie header.
     */
    private fun formatUserToken(token: String) = "bc.visitor_token=$token; u=$token"

    fun getReferrer(): String = "app/com.welrolix.nanoengine/Android/420/${referrer ?: "mobile"}"

    fun setReferrer(referrer: String?){ this.referrer = referrer }

    fun userId(userId: String){
        this.userId = userId
    }

    fun getBaseUri(): Uri.Builder{
        return getBaseUriBuilder()
    }

    private fun getBaseUriBuilder(): Uri.Builder {

        var uriBuilder = Uri.Builder().apply {
            scheme("https")
        }

        // With no account the builder stays a bare https builder. Otherwise a host wins, giving
        // its URI plus "~account". Next comes a non-blank domain: domain "eu" with account "acme"
        // gives eu.kb-host.example/~acme. Last, the account becomes the subdomain with no path.
        account?.let {
            host?.let {
                uriBuilder = Uri.parse(host).buildUpon().apply {
                    appendEncodedPath("~${account}")
                }
            } ?: if (!domain.isNullOrBlank()) {
                uriBuilder.authority("$domain.kb-host.example")
                uriBuilder.appendEncodedPath("~${account}")
            } else {
                uriBuilder.authority("${account}.kb-account.example")
            }
        }

        return uriBuilder
    }

    fun getWelcomeMessage(): String? = info().welcomeMessage

    fun setWelcomeMessage(value: String?) {
        info().welcomeMessage = value
    }

    override fun equals(other: Any?): Boolean {

        return when (other) {
            is BotConfig -> {
                // A null account here always yields false.
                apiKey() == other.apiKey() && (account?.equals(other.account) ?: false)
            }

            is String -> {
                apiKey() == other
            }

            else -> false
        }
    }

    override fun toString(): String {

        return "Bot-$account (KB-$knowledgeBase)"
    }

    companion object {
        const val None = "0"

        /**
         * MissingEntities picks the array in BotEntities.joinToString; any other key,
         * InitializationEntities included, picks the map.
         */
        const val MissingEntities = "supportEntities"

        const val InitializationEntities = "entities"
    }
}
