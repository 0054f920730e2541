/*
 * Adds a welcomeMessage property to ConfigurationStore, stored under the "welcomeMessage"
 * configuration key.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.conversation.session.ConfigurationStore

internal var ConfigurationStore.welcomeMessage: String?
    set(value) {
        addConfigurations("welcomeMessage" to value)
    }
    get() = getConfiguration("welcomeMessage") as String?
