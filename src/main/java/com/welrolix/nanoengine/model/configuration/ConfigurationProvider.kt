package com.welrolix.nanoengine.model.configuration

/**
 * Marks the source of a chat's configuration.
 */
interface ConfigurationProvider

/**
 * Marks what a handler answers once it has taken a configuration.
 */
interface ConfigurationLoaded
