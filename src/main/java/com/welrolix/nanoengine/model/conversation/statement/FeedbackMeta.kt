package com.welrolix.nanoengine.model.conversation.statement

/**
 * Whether an answer takes feedback, and the type of the feedback already given to its article.
 */
class FeedbackMeta(val isFeedbackCandidate: Boolean, val feedbackState: String?)
