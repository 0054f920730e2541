/*
 * Keeps a reassignable copy of the chat provider's queueCmpUIProvider reference.
 */
package com.welrolix.convesationui.structure.providers

class QueueCmpProviderHolder(chatUIProvider: ChatUIProvider) {

    var queueCmpUIProvider: QueueCmpUIProvider = chatUIProvider.queueCmpUIProvider
}
