/*
 * Gathers an event's properties in insertion order; build returns a copy, so later puts leave maps
 * already built unchanged.
 */
package co.uk.zaltevel.android.utils.analytics

/**
 * Collects the properties of one analytics event.
 */
class EventPropertiesBuilder {
    private val properties = LinkedHashMap<String, Any?>()

    /**
     * A repeated key keeps its first position but takes the new value.
     */
    fun put(key: String, value: Any?): EventPropertiesBuilder = apply { properties[key] = value }

    fun putString(key: String, value: String?): EventPropertiesBuilder = put(key, value)

    fun putInt(key: String, value: Int): EventPropertiesBuilder = put(key, value)

    fun build(): Map<String, Any?> = LinkedHashMap(properties)
}
