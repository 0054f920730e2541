/*
 * Keeps reassignable feedback and article UI providers taken from the chat provider.
 */
package com.welrolix.convesationui.structure.providers

class UIProviderHolder(chatUIProvider: ChatUIProvider) {

    var feedbackUIProvider = chatUIProvider.chatElementsUIProvider.incomingUIProvider.feedbackUIProvider
    var articleUIProvider = chatUIProvider.articleUIProvider
}
