// Stands in for Firebase Crashlytics, which Maven Central does not serve: a plain stand-in that
// writes the app's reports, custom keys and recorded exceptions to the device log, so the app's
// calls run. Compiled with the main sources.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    fun setCustomKey(key: String, value: String) {
        Log.i("Crashlytics", "$key = $value")
    }

    fun recordException(throwable: Throwable) {
        Log.w("Crashlytics", "Non-fatal error", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
