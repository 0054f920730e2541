package co.uk.zaltevel.android.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import co.uk.zaltevel.android.R

/**
 * The app's UI helper: dialogs and messages shared by the screens.
 */
object CardImageHelper {

    /**
     * Shows a dialog with [title] and [message]; with [finish] the activity closes when it is
     * dismissed.
     */
    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String?, message: String?, finish: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { if (finish) activity.finish() }
            .show()
    }
}
