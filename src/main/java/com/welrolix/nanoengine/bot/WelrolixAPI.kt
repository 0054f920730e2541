package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.utils.network.NetworkRequest

/**
 * The bot backend's requests that go through DataManager.
 */
object WelrolixAPI {

    object ApiFactory {

        /**
         * Asks for at most [maxResults] suggestions completing [phrase].
         */
        fun autocompleteRequest(account: BotConfig, phrase: String, maxResults: Int): NetworkRequest =
            NetworkRequest(account.getBaseUri().appendEncodedPath("autocomplete").appendQueryParameter("query", phrase)
                .appendQueryParameter("max", maxResults.toString()).build().toString(), headers = account.requestHeaders())
    }
}
