package com.welrolix.nanoengine

/**
 * Held by the bot engine for splitting statements.
 */
internal class StatementTokenizer
