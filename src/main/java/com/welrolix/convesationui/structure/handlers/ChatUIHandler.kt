/*
 * Extends the chat handler with what a UI needs: the delegate it drives, an element listener and a
 * configuration source.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.convesationui.structure.history.ChatElementListener
import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.configuration.ConfigurationProvider
import com.welrolix.sdkcore.utils.EventListener

interface ChatUIHandler: ChatHandler, EventListener {

    fun setChatDelegate(delegate: ChatDelegate)

    /**
     * Returns a ConfigurationLoaded result for the provider.
     */
    fun setConfigurationProvider(provider: ConfigurationProvider): ConfigurationLoaded

    fun setChatElementListener(listener: ChatElementListener)
}
