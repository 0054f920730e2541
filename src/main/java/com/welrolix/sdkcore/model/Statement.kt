package com.welrolix.sdkcore.model

/**
 * Anything shown in a chat: a visitor's or the bot's statement, a message, a notice.
 */
interface Statement
