package com.welrolix.nanoengine

/**
 * The feedback settings of a bot's configuration.
 */
class FeedbackSettings
