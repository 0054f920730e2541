/*
 * Writes analytics events to the device log; getInstance hands out the tracker that the
 * application object holds.
 */
package co.uk.zaltevel.android.utils.analytics

import android.content.Context
import android.util.Log
import co.uk.zaltevel.android.AppGlobals

/**
 * Records the app's analytics events in the device log.
 */
class EventTracker {

    fun logEvent(name: String, properties: Map<String, Any?>?) {
        // Null properties log as the name followed by a trailing space.
        Log.i("EventTracker", "$name ${properties ?: ""}")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): EventTracker =
            (context.applicationContext as AppGlobals).eventTracker
    }
}
