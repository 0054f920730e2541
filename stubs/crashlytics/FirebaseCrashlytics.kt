// Stands in for Firebase Crashlytics (not served): reports go to the device log instead of a
// crash-reporting service. Compiled with the main sources.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    fun recordException(error: Throwable) {
        Log.e("Crashlytics", "Non-fatal error", error)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
