package com.welrolix.convesationui.structure

/**
 * The default of each chat feature, used where the bot's configuration sets none.
 */
object FeatureDefaults {

    private val defaults = mapOf<String, Any>(
        "InstantFeedback" to true,
        "TimedFeedback" to false,
        "TimedFeedbackTimeout" to 30
    )

    fun isEnabled(featureName: String): Boolean = defaults[featureName] == true

    fun getDefault(featureName: String): Any? = defaults[featureName]
}
