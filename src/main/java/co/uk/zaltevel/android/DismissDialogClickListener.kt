package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface

/**
 * Closes the dialog and leaves [activity] as it is.
 */
class DismissDialogClickListener(@Suppress("UNUSED_PARAMETER") activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
