package com.welrolix.convesationui.structure.history

/**
 * Told of the elements a chat's history holds.
 */
interface ChatElementListener
