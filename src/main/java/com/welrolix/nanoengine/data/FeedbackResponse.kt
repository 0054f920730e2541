package com.welrolix.nanoengine.data

/**
 * The bot's receipt for posted feedback: the id it was recorded under.
 */
class FeedbackResponse(val id: String? = null)
