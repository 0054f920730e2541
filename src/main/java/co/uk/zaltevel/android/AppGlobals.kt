/*
 * Keeps itself in a static field and builds one EventTracker and one RemoteConfig for shared use;
 * all three are lateinit and throw if read before onCreate.
 */
package co.uk.zaltevel.android

import android.app.Application
import co.uk.zaltevel.android.remoteConfig.RemoteConfig
import co.uk.zaltevel.android.utils.analytics.EventTracker

/**
 * The app's Application: creates the objects the screens share.
 */
class AppGlobals : Application() {
    lateinit var eventTracker: EventTracker
    lateinit var remoteConfig: RemoteConfig

    override fun onCreate() {
        super.onCreate()
        instance = this
        eventTracker = EventTracker()
        remoteConfig = RemoteConfig()
    }

    companion object {
        @JvmStatic
        lateinit var instance: AppGlobals
    }
}
