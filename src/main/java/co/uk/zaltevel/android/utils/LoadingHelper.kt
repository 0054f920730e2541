package co.uk.zaltevel.android.utils

import android.app.Activity
import android.view.View
import co.uk.zaltevel.android.R

/**
 * Shows and hides a screen's progress overlay (layout `progress_block`), which blocks touches
 * while it shows.
 */
class LoadingHelper {
    fun show(activity: Activity, loading: Boolean) {
        activity.findViewById<View>(R.id.progress_status).visibility = if (loading) View.VISIBLE else View.GONE
    }
}
