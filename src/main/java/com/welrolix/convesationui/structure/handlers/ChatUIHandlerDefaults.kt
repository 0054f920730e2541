/*
 * Default provider setup for ChatUIHandler that accepts the provider and reports no loaded
 * configuration.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.configuration.ConfigurationProvider

object ChatUIHandlerDefaults {

    @JvmStatic
    fun setConfigurationProvider(
        handler: ChatUIHandler,
        provider: ConfigurationProvider
    ): ConfigurationLoaded? {
        return null
    }
}
