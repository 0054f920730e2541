package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

/**
 * A bot's configuration as its backend serves it: FAQs, welcome article, tracking sampling level,
 * feedback settings and feature switches.
 */
open class ChatConfigurationProvider : ConfigurationProvider {

    var FAQs: StatementResponse? = null

    var welcomeArticleId: String? = null

    var eventTrackingSamplingLevel: Int? = null

    var feedbackConfig: FeedbackConfig? = null

    var features: Map<String, Boolean>? = null

    /**
     * The configured switch of [featureName], else [default].
     */
    fun isEnabled(featureName: String, default: Boolean): Boolean = features?.get(featureName) ?: default
}
