package com.welrolix.nanoengine

/**
 * Marks the account data a chat is started with.
 */
interface AccountInfo
