package co.uk.zaltevel.android.utils.analytics

import android.content.Context
import android.util.Log
import co.uk.zaltevel.android.AppGlobals

/**
 * Records the app's analytics events; they are kept on the device, in [events], and logged.
 */
class EventTracker {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun logEvent(name: String, properties: Map<String, Any?>?) {
        events.add(Pair(name, properties ?: emptyMap()))
        Log.i("EventTracker", "$name ${properties ?: ""}")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): EventTracker =
            (context.applicationContext as AppGlobals).eventTracker
    }
}
