package co.uk.zaltevel.android.findmycar

import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.functions.Action1

/**
 * Reports an unexpected error of [source]'s work to Crashlytics.
 */
class CrashlyticsOnErrorConsumer(private val source: Any) : Action1<Throwable> {

    override fun call(error: Throwable) {
        FirebaseCrashlytics.getInstance().log("Error in ${source.javaClass.simpleName}")
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}
