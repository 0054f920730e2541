package app.shared.event.helpers

import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder

/**
 * Starts the properties of an analytics event.
 */
object EventHelpers {

    /** A builder holding the one property [key] = [value]. */
    @JvmStatic
    fun newPropertiesBuilder(key: String, value: Any?): EventPropertiesBuilder = EventPropertiesBuilder().put(key, value)
}
