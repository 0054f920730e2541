package co.uk.zaltevel.android.databinding

import android.view.View
import android.widget.TextView
import co.uk.zaltevel.android.R

/**
 * The views of a progress overlay layout, included in a screen's layout.
 */
class ProgressOverlayBinding(val progressStatus: View) {
    val progressText: TextView = progressStatus.findViewById(R.id.progress_status_message)
}
