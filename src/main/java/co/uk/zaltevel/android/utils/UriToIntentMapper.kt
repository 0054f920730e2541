package co.uk.zaltevel.android.utils

import android.content.Context
import android.content.Intent
import co.uk.zaltevel.android.MainActivity

/**
 * Carries a link the app was opened with through registration, to the screen after it.
 */
class UriToIntentMapper {

    /** Copies the link of [from] onto [to]. */
    fun applyTo(from: Intent?, to: Intent) {
        from?.data?.let { to.data = it }
    }

    /** The screen to open next, with the link [intent] carries. */
    fun mapIntent(context: Context, intent: Intent?): Intent =
        Intent(context, MainActivity::class.java).also { applyTo(intent, it) }
}
