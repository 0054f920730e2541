package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.FeedbackSettings

/**
 * When feedback is asked for: with the answer (instant) or [timeout] seconds after it (timed).
 * Unset values leave the feature defaults.
 */
class FeedbackConfig {

    var isInstantFeedbackEnabled: Boolean? = null

    var isTimedFeedbackEnabled: Boolean? = null

    var timeout: Int? = null

    var feedbackConfig: FeedbackSettings = FeedbackSettings()
}
